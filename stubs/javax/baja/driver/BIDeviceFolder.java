/* Stand-in for Niagara's javax.baja.driver.BIDeviceFolder. */
package javax.baja.driver;

public interface BIDeviceFolder
{

}
