/* Stand-in for Niagara's javax.baja.driver.ui.point.PointModel. */
package javax.baja.driver.ui.point;

public class PointModel
{

}
