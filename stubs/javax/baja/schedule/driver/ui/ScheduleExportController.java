/* Stand-in for Niagara's javax.baja.schedule.driver.ui.ScheduleExportController. */
package javax.baja.schedule.driver.ui;

public class ScheduleExportController
{

}
