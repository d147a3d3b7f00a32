/* Stand-in for Niagara's javax.baja.driver.ui.device.DeviceExtsColumn. */
package javax.baja.driver.ui.device;

public class DeviceExtsColumn
{

}
