/* Stand-in for Niagara's javax.baja.gx.BImage. */
package javax.baja.gx;

public class BImage
{

}
