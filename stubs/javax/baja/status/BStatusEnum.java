/* Stand-in for Niagara's javax.baja.status.BStatusEnum. */
package javax.baja.status;

public class BStatusEnum extends BStatusValue
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BStatusEnum.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
