/* Stand-in for Niagara's javax.baja.control.util.BEnumOverride. */
package javax.baja.control.util;

public class BEnumOverride extends BOverride
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BEnumOverride.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
