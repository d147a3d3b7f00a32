/* Stand-in for Niagara's javax.baja.control.ext.BAbstractProxyExt. */
package javax.baja.control.ext;

public abstract class BAbstractProxyExt extends javax.baja.sys.BComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BAbstractProxyExt.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
