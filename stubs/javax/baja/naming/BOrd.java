/* Stand-in for Niagara's javax.baja.naming.BOrd: a chain of "scheme:body" queries separated by '|'. */
package javax.baja.naming;

import java.util.ArrayList;
import java.util.List;

import javax.baja.data.BIDataValue;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Builds ords from text or query lists and resolves them query by query through BOrdScheme, each
 * query starting from what the previous one returned. Blank text, null and "null" all give NULL.
 */
public final class BOrd extends BSimple implements BIDataValue
{
  public static final BOrd NULL = new BOrd("null");
  public static final BOrd DEFAULT = NULL;

  public static BOrd make(String s) { return s == null || s.trim().isEmpty() || s.equals("null") ? NULL : new BOrd(s.trim()); }

  public static BOrd make(BOrd base, BOrd child)
  {
    if (base == null || base.isNull()) return child;
    if (child == null || child.isNull()) return base;
    return new BOrd(base.s + "|" + child.s);
  }

  public static BOrd make(BOrd base, String child) { return make(base, make(child)); }

  public static BOrd make(OrdQuery[] queries)
  {
    StringBuilder sb = new StringBuilder();
    for (OrdQuery q : queries) { if (sb.length() > 0) sb.append('|'); sb.append(q); }
    return make(sb.toString());
  }

  public static BHost toHost(BObject target) { return BHost.LOCAL; }

  /** The Fox session through which the target's station is reached: the running station's Fox service. */
  public static BISession toSession(BObject target)
  {
    return new BISession()
    {
      public BOrd getOrdInHost()
      {
        // 1911, the usual Fox port, is kept when asking the station's Fox service throws.
        int port = 1911;
        try { port = ((com.tridium.fox.sys.BFoxService)Sys.getService(com.tridium.fox.sys.BFoxService.TYPE)).getPort(); }
        catch (RuntimeException e) { }
        return make("fox:" + port);
      }
    };
  }

  private BOrd(String s) { this.s = s; }

  public boolean isNull() { return this == NULL || s.equals("null"); }

  public OrdQuery[] parse()
  {
    List<OrdQuery> l = new ArrayList<>();
    for (String part : split(s))
    {
      int c = part.indexOf(':');
      if (c < 0) throw new SyntaxException("missing scheme: " + part);
      l.add(BOrdScheme.lookup(part.substring(0, c).trim()).parse(part.substring(c + 1)));
    }
    return l.toArray(new OrdQuery[0]);
  }

  /** Splits at '|' outside of bql text in quotes. */
  private static List<String> split(String s)
  {
    List<String> l = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    boolean quote = false;
    for (char c : s.toCharArray())
    {
      if (c == '\'' || c == '"') quote = !quote;
      if (c == '|' && !quote) { l.add(cur.toString()); cur.setLength(0); }
      else cur.append(c);
    }
    l.add(cur.toString());
    return l;
  }

  public OrdTarget resolve() { return resolve(null, null); }

  public OrdTarget resolve(BObject base) { return resolve(base, null); }

  public OrdTarget resolve(BObject base, Context cx)
  {
    if (isNull()) throw new UnresolvedException("null ord");
    BObject cur = base;
    for (OrdQuery q : parse())
    {
      try { cur = BOrdScheme.lookup(q.getScheme()).resolve(cur, q); }
      catch (UnresolvedException e) { throw e; }
      catch (RuntimeException e) { throw new UnresolvedException(s, e); }
      if (cur == null) throw new UnresolvedException(s);
    }
    return new OrdTarget(this, cur);
  }

  public BObject get() { return resolve().get(); }

  public BObject get(BObject base) { return resolve(base).get(); }

  public BObject get(BObject base, Context cx) { return resolve(base, cx).get(); }

  /**
   * Both return the ord unchanged here, while Niagara strips the host (and session) queries.
   */
  public BOrd relativizeToHost() { return this; }
  public BOrd relativizeToSession() { return this; }

  public String encodeToString() { return s; }
  public BObject decodeFromString(String str) { return make(str); }
  public String toString(Context cx) { return s; }

  public static final Type TYPE = Sys.loadType(BOrd.class);
  public Type getType() { return TYPE; }

  private final String s;
}
