/* Stand-in for Niagara's javax.baja.lonworks.londata.LonFacetsUtil. */
package javax.baja.lonworks.londata;

public class LonFacetsUtil
{

}
