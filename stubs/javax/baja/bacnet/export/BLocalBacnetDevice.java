/* Stand-in for Niagara's javax.baja.bacnet.export.BLocalBacnetDevice. */
package javax.baja.bacnet.export;

public class BLocalBacnetDevice extends javax.baja.sys.BComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLocalBacnetDevice.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
