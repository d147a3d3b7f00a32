/* Stand-in for Niagara's javax.baja.user.BUserService. */
package javax.baja.user;

public class BUserService extends javax.baja.sys.BAbstractService
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BUserService.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
