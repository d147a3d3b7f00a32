/* Stand-in for Niagara's javax.baja.space.Mark. */
package javax.baja.space;

public class Mark
{

}
