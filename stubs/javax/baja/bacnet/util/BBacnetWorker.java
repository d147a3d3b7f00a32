/* Stand-in for Niagara's javax.baja.bacnet.util.BBacnetWorker. */
package javax.baja.bacnet.util;

public class BBacnetWorker extends javax.baja.sys.BComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetWorker.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
