/* Stand-in for Niagara's javax.baja.driver.ui.device.DeviceModel. */
package javax.baja.driver.ui.device;

public class DeviceModel
{

}
