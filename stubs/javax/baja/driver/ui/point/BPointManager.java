/* Stand-in for Niagara's javax.baja.driver.ui.point.BPointManager: the manager of a device's proxy points. */
package javax.baja.driver.ui.point;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.folder.BFolderManager;

public abstract class BPointManager extends BFolderManager
{
  public static final Type TYPE = Sys.loadType(BPointManager.class);
  public Type getType() { return TYPE; }

  protected MgrModel makeModel() { return new PointModel(this); }
  protected MgrController makeController() { return new PointController(this); }
}
