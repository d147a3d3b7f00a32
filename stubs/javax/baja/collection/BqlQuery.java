/* Part of the stand-in for Niagara's BQL: resolves "bql:" ord queries (select ... from module:Type where ...). */
package javax.baja.collection;

import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BObject;

public final class BqlQuery
{
  private BqlQuery() { }

  public static BObject resolve(BObject base, String query)
  {
    throw new UnresolvedException("bql:" + query);
  }
}
