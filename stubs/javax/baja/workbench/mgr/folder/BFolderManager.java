/* Stand-in for Niagara's javax.baja.workbench.mgr.folder.BFolderManager: a manager whose rows may sit in folders. */
package javax.baja.workbench.mgr.folder;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrState;

public abstract class BFolderManager extends BAbstractManager
{
  public static final Type TYPE = Sys.loadType(BFolderManager.class);
  public Type getType() { return TYPE; }

  protected MgrModel makeModel() { return new FolderModel(this); }
  protected MgrState makeState() { return new FolderState(); }
}
