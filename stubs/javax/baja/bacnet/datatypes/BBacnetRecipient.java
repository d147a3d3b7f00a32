/* Stand-in for Niagara's javax.baja.bacnet.datatypes.BBacnetRecipient. */
package javax.baja.bacnet.datatypes;

public class BBacnetRecipient extends javax.baja.sys.BStruct
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetRecipient.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
