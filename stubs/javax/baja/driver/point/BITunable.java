/* Stand-in for Niagara's javax.baja.driver.point.BITunable: an object that names its tuning policy. */
package javax.baja.driver.point;

import javax.baja.sys.BFacets;

public interface BITunable
{
  BFacets TUNING_POLICY_NAME_FACETS = BFacets.NULL;

  String getTuningPolicyName();
}
