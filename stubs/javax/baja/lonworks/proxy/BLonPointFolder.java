/* Stand-in for Niagara's javax.baja.lonworks.proxy.BLonPointFolder. */
package javax.baja.lonworks.proxy;

public class BLonPointFolder extends javax.baja.driver.point.BPointFolder
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonPointFolder.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
