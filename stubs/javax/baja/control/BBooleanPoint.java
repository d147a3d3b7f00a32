/* Stand-in for Niagara's javax.baja.control.BBooleanPoint. */
package javax.baja.control;

public class BBooleanPoint extends BControlPoint
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBooleanPoint.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
