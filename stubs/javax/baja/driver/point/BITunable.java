/* Stand-in for Niagara's javax.baja.driver.point.BITunable. */
package javax.baja.driver.point;

public interface BITunable
{

}
