/* Stand-in for Niagara's javax.baja.lonworks.BConfigParameter. */
package javax.baja.lonworks;

public class BConfigParameter extends javax.baja.lonworks.BLonComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BConfigParameter.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
