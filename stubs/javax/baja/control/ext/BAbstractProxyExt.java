/* Stand-in for Niagara's javax.baja.control.ext.BAbstractProxyExt: the extension of a control point that ties it to a source. */
package javax.baja.control.ext;

import javax.baja.control.BControlPoint;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAbstractProxyExt extends BComponent
{
  public boolean isNull() { return false; }

  public BControlPoint getParentPoint()
  {
    BComplex p = getParent();
    return p instanceof BControlPoint ? (BControlPoint)p : null;
  }

  public void started() throws Exception { extStarted(); }

  /** Called when the extension starts. */
  protected void extStarted() { }

  /** Called by the parent point after it computed a new out value (before it is stored). */
  public void onExecute(BStatusValue out, Context cx) { }

  /** Called when the parent point's facets change. */
  public void pointFacetsChanged() { }

  /** Called by a writable point when one of its actions is invoked. */
  public void writablePointActionInvoked() { }

  public static final Type TYPE = Sys.loadType(BAbstractProxyExt.class);
  public Type getType() { return TYPE; }
}
