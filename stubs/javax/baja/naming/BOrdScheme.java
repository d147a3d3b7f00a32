/* Stand-in for Niagara's javax.baja.naming.BOrdScheme: parses and resolves one kind of ord query. */
package javax.baja.naming;

import com.tridium.bacnet.history.BBacnetHistoryImport;

import javax.baja.file.BFileSystem;
import javax.baja.file.FilePath;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;

/**
 * Resolves one query of an ord against the object the earlier queries gave. Host and session
 * schemes pass the base through, while station, slot, h, file, bql and history reach into the
 * running station.
 */
public class BOrdScheme
{
  BOrdScheme(String id) { this.id = id; }

  public static BOrdScheme lookup(String id) { return new BOrdScheme(id); }

  public String getId() { return id; }

  public OrdQuery parse(String body) { return id.equals("fox") ? new com.tridium.fox.sys.BFoxScheme.FoxQuery(body) : new Query(id, body); }

  /** Resolves one query against what the queries before it resolved to. */
  BObject resolve(BObject base, OrdQuery q)
  {
    String body = q.getBody();
    switch (id)
    {
      case "local": case "ip":
        return base == null ? BHost.LOCAL : base;
      case "fox": case "foxs": case "foxwss": case "session": case "host":
        return base;
      case "station":
        if (Sys.getStation() == null) throw new UnresolvedException("no station");
        return Sys.getStation();
      case "slot":
        return resolveSlot(base, body);
      case "h":
      {
        BComponentSpace space = spaceOf(base);
        BComponent c = space == null ? null : space.findByHandle(body);
        if (c == null) throw new UnresolvedException("h:" + body);
        return c;
      }
      case "file":
      {
        FilePath path = new FilePath(body);
        if (base instanceof javax.baja.file.BIFile && !body.startsWith("^") && !body.startsWith("/") && !body.startsWith("!"))
          path = ((javax.baja.file.BIFile)base).getFilePath().merge(body);
        BObject f = (BObject)BFileSystem.INSTANCE.findFile(path);
        if (f == null) throw new UnresolvedException("file:" + body);
        return f;
      }
      case "bql":
        return javax.baja.collection.BqlQuery.resolve(base, body);
      case "history":
        return resolveHistory(base, body);
      default:
        throw new UnresolvedException("unknown scheme " + id);
    }
  }

  private static BComponentSpace spaceOf(BObject base)
  {
    if (base instanceof BComponent && ((BComponent)base).getComponentSpace() != null) return ((BComponent)base).getComponentSpace();
    return Sys.getStation() == null ? null : Sys.getStation().getComponentSpace();
  }

  /** history:/<device>/<localHistoryName>: the local history of the history import of that name under the device of that name. */
  private static BObject resolveHistory(BObject base, String body)
  {
    // Only local histories of BACnet history imports are found here, by device name and local
    // history name, while Niagara's history scheme names histories in the history database.
    for (Cursor<BComponent> c = spaceOf(base).findObjects(BBacnetHistoryImport.TYPE, null, null, null); c.next(); )
    {
      BBacnetHistoryImport imp = (BBacnetHistoryImport)c.get();
      if (imp.getDevice() != null && body.equals("/" + imp.getDevice().getName() + "/" + imp.getLocalHistoryName()) && imp.getLocalHistory() != null)
        return imp.getLocalHistory();
    }
    throw new UnresolvedException("history:" + body);
  }

  private static BObject resolveSlot(BObject base, String body)
  {
    BObject cur = base;
    if (body.startsWith("/") || !(base instanceof BComplex))
    {
      if (Sys.getStation() == null) throw new UnresolvedException("no station");
      cur = Sys.getStation();
    }
    for (String n : body.split("/"))
    {
      if (n.isEmpty()) continue;
      if (n.equals("..")) { cur = ((BComplex)cur).getParent(); continue; }
      if (!(cur instanceof BComplex)) throw new UnresolvedException("slot:" + body);
      BValue v = ((BComplex)cur).get(n);
      if (v == null) throw new UnresolvedException("slot:" + body);
      cur = v;
    }
    return cur;
  }

  static final class Query implements OrdQuery
  {
    Query(String scheme, String body) { this.scheme = scheme; this.body = body; }
    public String getScheme() { return scheme; }
    public String getBody() { return body; }
    public boolean isHost() { return scheme.equals("local") || scheme.equals("ip"); }
    public boolean isSession() { return scheme.startsWith("fox") || scheme.equals("session"); }
    public String toString() { return scheme + ":" + body; }
    final String scheme, body;
  }

  private final String id;
}
