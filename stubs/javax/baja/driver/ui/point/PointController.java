/* Stand-in for Niagara's javax.baja.driver.ui.point.PointController. */
package javax.baja.driver.ui.point;

public class PointController
{

}
