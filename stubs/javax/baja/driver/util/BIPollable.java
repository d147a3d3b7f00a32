/* Stand-in for Niagara's javax.baja.driver.util.BIPollable. */
package javax.baja.driver.util;

public interface BIPollable
{

}
