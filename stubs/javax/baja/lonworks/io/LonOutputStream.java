/* Stand-in for Niagara's javax.baja.lonworks.io.LonOutputStream. */
package javax.baja.lonworks.io;

public class LonOutputStream
{

}
