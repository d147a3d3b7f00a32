/* Stand-in for Niagara's javax.baja.gx.Graphics. */
package javax.baja.gx;

public class Graphics
{

}
