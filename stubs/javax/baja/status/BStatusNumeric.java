/* Stand-in for Niagara's javax.baja.status.BStatusNumeric. */
package javax.baja.status;

public class BStatusNumeric extends BStatusValue
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BStatusNumeric.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
