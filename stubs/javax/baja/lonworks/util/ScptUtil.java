/* Stand-in for Niagara's javax.baja.lonworks.util.ScptUtil. */
package javax.baja.lonworks.util;

public class ScptUtil
{

}
