/* Stand-in for Niagara's javax.baja.lonworks.util.LonFile. */
package javax.baja.lonworks.util;

public class LonFile
{

}
