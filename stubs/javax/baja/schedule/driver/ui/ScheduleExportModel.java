/* Stand-in for Niagara's javax.baja.schedule.driver.ui.ScheduleExportModel: rows are schedule exports. */
package javax.baja.schedule.driver.ui;

import javax.baja.schedule.driver.BScheduleExport;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrModel;

public class ScheduleExportModel extends MgrModel
{
  public ScheduleExportModel(BScheduleExportManager manager) { super(manager); }

  public Type[] getIncludeTypes() { return new Type[] { BScheduleExport.TYPE }; }
}
