/* Stand-in for Niagara's javax.baja.lonworks.io.LonInputStream. */
package javax.baja.lonworks.io;

public class LonInputStream
{

}
