/* Stand-in for Niagara's javax.baja.sys.BVector: a struct of dynamic properties. */
package javax.baja.sys;

public class BVector extends BStruct
{
  public static final Type TYPE = Sys.loadType(BVector.class);
  public Type getType() { return TYPE; }
}
