/* Stand-in for Niagara's javax.baja.status.BStatusBoolean. */
package javax.baja.status;

public class BStatusBoolean extends BStatusValue
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BStatusBoolean.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
