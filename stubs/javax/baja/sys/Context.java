/* Stand-in for Niagara's javax.baja.sys.Context: who and how an operation is done (user, facets). */
package javax.baja.sys;

import javax.baja.user.BUser;

public interface Context
{
  Context NULL = new BasicContext();

  default BUser getUser() { return null; }
  default BFacets getFacets() { return BFacets.NULL; }
  default BObject getFacet(String name) { return getFacets().get(name); }
  default String getLanguage() { return "en"; }
}
