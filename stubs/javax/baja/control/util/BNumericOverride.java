/* Stand-in for Niagara's javax.baja.control.util.BNumericOverride. */
package javax.baja.control.util;

public class BNumericOverride extends BOverride
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BNumericOverride.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
