/* Stand-in for Niagara's javax.baja.control.BEnumPoint. */
package javax.baja.control;

public class BEnumPoint extends BControlPoint
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BEnumPoint.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
