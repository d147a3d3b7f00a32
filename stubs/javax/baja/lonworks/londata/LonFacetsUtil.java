/* Stand-in for Niagara's javax.baja.lonworks.londata.LonFacetsUtil: element qualifiers from slot facets. */
package javax.baja.lonworks.londata;

import javax.baja.sys.BFacets;

public class LonFacetsUtil
{
  public static BLonElementQualifiers getQualifiers(BFacets facets)
  {
    return new BLonElementQualifiers(facets == null ? BFacets.NULL : facets);
  }
}
