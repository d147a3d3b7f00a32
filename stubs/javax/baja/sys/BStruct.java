/* Stand-in for Niagara's javax.baja.sys.BStruct: a complex value with no identity of its own. */
package javax.baja.sys;

public class BStruct extends BComplex
{
  public static final Type TYPE = Sys.loadType(BStruct.class);
  public Type getType() { return TYPE; }
}
