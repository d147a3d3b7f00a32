/* Stand-in for Niagara's javax.baja.schedule.driver.ui.ScheduleExportController: the commands of a schedule export manager. */
package javax.baja.schedule.driver.ui;

import javax.baja.workbench.mgr.MgrController;

public class ScheduleExportController extends MgrController
{
  public ScheduleExportController(BScheduleExportManager manager) { super(manager); }
}
