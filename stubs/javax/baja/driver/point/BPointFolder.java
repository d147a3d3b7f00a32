/* Stand-in for Niagara's javax.baja.driver.point.BPointFolder. */
package javax.baja.driver.point;

public class BPointFolder extends javax.baja.sys.BComponent implements BIPointFolder
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BPointFolder.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
