/* Stand-in for Niagara's javax.baja.driver.point.BIPointFolder: a point device extension or a point folder. */
package javax.baja.driver.point;

public interface BIPointFolder
{
  BPointDeviceExt getDeviceExt();
}
