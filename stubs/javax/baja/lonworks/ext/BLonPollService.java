/* Stand-in for Niagara's javax.baja.lonworks.ext.BLonPollService. */
package javax.baja.lonworks.ext;

public class BLonPollService extends javax.baja.sys.BComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonPollService.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
