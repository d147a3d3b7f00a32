/* Stand-in for Niagara's javax.baja.sync.Transaction: groups changes to a component under one context. */
package javax.baja.sync;

import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.user.BUser;

/**
 * The stand-in's components apply every change at once (there are no remote proxies to batch them
 * for), so a transaction is only the context the changes are made under, and end has nothing left to send.
 */
public final class Transaction implements Context
{
  private Transaction(Context base) { this.base = base; }

  public static Context start(BComponent target, Context base) { return new Transaction(base); }

  public static void end(BComponent target, Context cx) throws Exception { }

  public BUser getUser() { return base == null ? null : base.getUser(); }
  public BFacets getFacets() { return base == null ? BFacets.NULL : base.getFacets(); }

  private final Context base;
}
