/* Stand-in for Niagara's javax.baja.driver.point.BIPointFolder. */
package javax.baja.driver.point;

public interface BIPointFolder
{

}
