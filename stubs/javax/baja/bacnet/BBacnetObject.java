/* Stand-in for Niagara's javax.baja.bacnet.BBacnetObject. */
package javax.baja.bacnet;

public class BBacnetObject extends javax.baja.sys.BComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetObject.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
