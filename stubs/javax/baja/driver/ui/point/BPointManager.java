/* Stand-in for Niagara's javax.baja.driver.ui.point.BPointManager. */
package javax.baja.driver.ui.point;

public class BPointManager
{

}
