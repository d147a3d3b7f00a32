/* Stand-in for Niagara's javax.baja.sys.BasicContext. */
package javax.baja.sys;

import javax.baja.user.BUser;

public class BasicContext implements Context
{
  public BasicContext() { }
  public BasicContext(BUser user) { this.user = user; }
  public BasicContext(Context base, BFacets facets) { this.user = base == null ? null : base.getUser(); this.facets = facets; }
  public BasicContext(BUser user, BFacets facets) { this.user = user; this.facets = facets; }

  public BUser getUser() { return user; }
  public BFacets getFacets() { return facets == null ? BFacets.NULL : facets; }

  private BUser user;
  private BFacets facets;
}
