/* Stand-in for Niagara's javax.baja.control.BControlPoint. */
package javax.baja.control;

public abstract class BControlPoint extends javax.baja.sys.BComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BControlPoint.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
