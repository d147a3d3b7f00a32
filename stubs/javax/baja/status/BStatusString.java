/* Stand-in for Niagara's javax.baja.status.BStatusString. */
package javax.baja.status;

public class BStatusString extends BStatusValue
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BStatusString.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
