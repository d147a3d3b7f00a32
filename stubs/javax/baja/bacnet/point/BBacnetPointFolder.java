/* Stand-in for Niagara's javax.baja.bacnet.point.BBacnetPointFolder. */
package javax.baja.bacnet.point;

public class BBacnetPointFolder extends javax.baja.driver.point.BPointFolder
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetPointFolder.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
