/* Stand-in for Niagara's javax.baja.driver.ui.device.DeviceController. */
package javax.baja.driver.ui.device;

public class DeviceController
{

}
