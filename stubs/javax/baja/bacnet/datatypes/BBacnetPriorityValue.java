/* Stand-in for Niagara's javax.baja.bacnet.datatypes.BBacnetPriorityValue. */
package javax.baja.bacnet.datatypes;

public class BBacnetPriorityValue extends javax.baja.sys.BStruct
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetPriorityValue.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
