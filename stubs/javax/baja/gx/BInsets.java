/* Stand-in for Niagara's javax.baja.gx.BInsets. */
package javax.baja.gx;

public class BInsets
{

}
