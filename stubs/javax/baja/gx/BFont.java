/* Stand-in for Niagara's javax.baja.gx.BFont. */
package javax.baja.gx;

public class BFont
{

}
