/* Stand-in for Niagara's javax.baja.workbench.BWbEditor: a view that loads a value, edits it and saves it back
   (doLoadValue, doSaveValue); it keeps the loaded value and context. */
package javax.baja.workbench;

import javax.baja.naming.OrdTarget;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;

public class BWbEditor extends BWidget
{
  public static final Action setModified = newAction(0, null);
  public void setModified() { invoke(setModified, null, null); }
  public void doSetModified() { modified = true; }
  public boolean isModified() { return modified; }

  public static final Type TYPE = Sys.loadType(BWbEditor.class);
  public Type getType() { return TYPE; }

  public void loadValue(BObject value) { loadValue(value, (Context)null); }

  /** Loads the object an ord resolved to. */
  public void loadValue(BObject value, OrdTarget target) { loadValue(value, (Context)null); }

  /** Loads value; a mounted component becomes the active ord of the shell. */
  public void loadValue(BObject value, Context cx)
  {
    this.value = value;
    this.cx = cx;
    modified = false;
    if (value instanceof BComponent && ((BComponent)value).isMounted()) getWbShell().activeOrd = ((BComponent)value).getNavOrd();
    doLoadValue(value, cx);
  }

  protected void doLoadValue(BObject value, Context cx) { }

  public BObject saveValue() throws Exception { return saveValue(cx); }

  public BObject saveValue(Context cx) throws Exception
  {
    value = doSaveValue(value, cx);
    modified = false;
    return value;
  }

  protected BObject doSaveValue(BObject value, Context cx) throws Exception { return value; }

  public BObject getCurrentValue() { return value; }
  public Context getCurrentContext() { return cx; }

  public boolean isReadonly() { return readonly; }

  public void setReadonly(boolean readonly)
  {
    this.readonly = readonly;
    doSetReadonly(readonly);
  }

  protected void doSetReadonly(boolean readonly) { }

  public void setContent(BWidget content) { setChildWidget("content", content); }
  public BWidget getContent() { return getChildWidget("content"); }

  /** The shell this view is in; a view outside any shell gets one of its own. */
  public BWbShell getWbShell()
  {
    BWidgetShell s = getShell();
    if (s instanceof BWbShell) return (BWbShell)s;
    if (ownShell == null) ownShell = new BWbShell();
    return ownShell;
  }

  private volatile BObject value;
  private Context cx;
  private boolean readonly;
  private boolean modified;
  private BWbShell ownShell;
}
