/* Stand-in for Niagara's javax.baja.lonworks.datatypes.BConfigProps. */
package javax.baja.lonworks.datatypes;

public class BConfigProps extends javax.baja.sys.BStruct
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BConfigProps.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
