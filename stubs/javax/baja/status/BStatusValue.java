/* Stand-in for Niagara's javax.baja.status.BStatusValue. */
package javax.baja.status;

public abstract class BStatusValue extends javax.baja.sys.BStruct
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BStatusValue.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
