/* Stand-in for Niagara's javax.baja.lonworks.datatypes.BNvConfigData. */
package javax.baja.lonworks.datatypes;

public class BNvConfigData extends javax.baja.sys.BStruct
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BNvConfigData.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
