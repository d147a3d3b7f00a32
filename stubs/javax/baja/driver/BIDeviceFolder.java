/* Stand-in for Niagara's javax.baja.driver.BIDeviceFolder: a network or a device folder. */
package javax.baja.driver;

public interface BIDeviceFolder
{
  BDeviceNetwork getNetwork();
}
