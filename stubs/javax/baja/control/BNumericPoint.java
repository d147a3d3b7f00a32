/* Stand-in for Niagara's javax.baja.control.BNumericPoint. */
package javax.baja.control;

public class BNumericPoint extends BControlPoint
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BNumericPoint.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
