/* Stand-in for Niagara's javax.baja.gx.BBrush. */
package javax.baja.gx;

public class BBrush
{

}
