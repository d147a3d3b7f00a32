/* Stand-in for Niagara's javax.baja.schedule.driver.ui.BScheduleExportManager: the manager of a device's schedule exports. */
package javax.baja.schedule.driver.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrModel;

public abstract class BScheduleExportManager extends BAbstractManager
{
  public static final Type TYPE = Sys.loadType(BScheduleExportManager.class);
  public Type getType() { return TYPE; }

  protected MgrModel makeModel() { return new ScheduleExportModel(this); }
  protected MgrController makeController() { return new ScheduleExportController(this); }
}
