/* Stand-in for Niagara's javax.baja.bacnet.io.BBacnetComm. */
package javax.baja.bacnet.io;

public class BBacnetComm extends javax.baja.sys.BComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetComm.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
