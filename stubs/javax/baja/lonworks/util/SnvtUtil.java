/* Stand-in for Niagara's javax.baja.lonworks.util.SnvtUtil. */
package javax.baja.lonworks.util;

public class SnvtUtil
{

}
