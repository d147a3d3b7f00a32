/* Stand-in for Niagara's javax.baja.lonworks.datatypes.BNvProps. */
package javax.baja.lonworks.datatypes;

public class BNvProps extends javax.baja.sys.BStruct
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BNvProps.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
