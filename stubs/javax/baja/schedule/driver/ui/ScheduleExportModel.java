/* Stand-in for Niagara's javax.baja.schedule.driver.ui.ScheduleExportModel. */
package javax.baja.schedule.driver.ui;

public class ScheduleExportModel
{

}
