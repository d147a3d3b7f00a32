/* Stand-in for Niagara's javax.baja.bacnet.datatypes.BBacnetObjectPropertyReference. */
package javax.baja.bacnet.datatypes;

public class BBacnetObjectPropertyReference extends javax.baja.sys.BStruct
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetObjectPropertyReference.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
