/* Stand-in for Niagara's javax.baja.schedule.driver.ui.BScheduleExportManager. */
package javax.baja.schedule.driver.ui;

public class BScheduleExportManager
{

}
