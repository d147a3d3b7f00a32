/* Stand-in for Niagara's javax.baja.lonworks.londata.BLonData. */
package javax.baja.lonworks.londata;

public class BLonData extends javax.baja.sys.BStruct
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonData.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
