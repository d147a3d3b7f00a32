/* Stand-in for Niagara's javax.baja.lonworks.datatypes.BNcProps. */
package javax.baja.lonworks.datatypes;

public class BNcProps extends javax.baja.sys.BStruct
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BNcProps.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
