/* Stand-in for Niagara's javax.baja.driver.ui.device.BDeviceManager. */
package javax.baja.driver.ui.device;

public class BDeviceManager
{

}
