/* Stand-in for Niagara's javax.baja.control.util.BOverride. */
package javax.baja.control.util;

public class BOverride extends javax.baja.sys.BStruct
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BOverride.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
