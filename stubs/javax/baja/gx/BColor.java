/* Stand-in for Niagara's javax.baja.gx.BColor. */
package javax.baja.gx;

public class BColor
{

}
