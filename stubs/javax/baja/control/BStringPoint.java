/* Stand-in for Niagara's javax.baja.control.BStringPoint. */
package javax.baja.control;

public class BStringPoint extends BControlPoint
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BStringPoint.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
