/* Stand-in for Niagara's javax.baja.io.BogDecoder: reads the object-graph XML that BogEncoder writes (and the module builds) back into values. */
package javax.baja.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * Each {@code <p>} is one value: t is its type "prefix:TypeName", where a prefix declared by an m
 * attribute "prefix=module" (on that element or one read before) stands for its module and any other
 * prefix is the module name itself; v is a simple's encoded value (empty: the type's default); nested
 * {@code <p n="slot">} elements are the properties of a complex, set on frozen slots and added as
 * dynamic ones otherwise, with f (hex flags) and x (facets).
 */
public class BogDecoder extends XParser
{
  public BogDecoder(InputStream in) throws IOException { super(in); }

  /** The value of a document: the <p> inside <bajaObjectGraph>. */
  public BValue decodeDocument() throws Exception
  {
    XElem root = parse();
    if (!root.name().equals("bajaObjectGraph")) throw new IOException("not an object graph document: <" + root.name() + ">");
    XElem top = root.elem("p");
    if (top == null) throw new IOException("empty object graph document");
    return decode(top);
  }

  /** The value of the <p> element at the cursor (moved there with next()); on the document element, of its <p>. */
  public BValue decode() throws Exception
  {
    XElem e = elem();
    if (e.name().equals("bajaObjectGraph") && e.elem("p") != null) e = e.elem("p");
    if (!e.name().equals("p")) throw new IOException("not a value element: <" + e.name() + ">");
    return decode(e);
  }

  private BValue decode(XElem e) throws Exception
  {
    String m = e.get("m", null);
    if (m != null)
    {
      int eq = m.indexOf('=');
      if (eq > 0) prefixes.put(m.substring(0, eq).trim(), m.substring(eq + 1).trim());
    }
    String t = e.get("t");
    int colon = t.indexOf(':');
    if (colon < 0) throw new IOException("bad type: " + t);
    String prefix = t.substring(0, colon);
    String module = prefixes.containsKey(prefix) ? prefixes.get(prefix) : prefix;
    BObject o = Sys.getType(module + ":" + t.substring(colon + 1)).getInstance();
    if (o instanceof BSimple)
    {
      String v = e.get("v", "");
      return v.isEmpty() ? (BValue)o : (BValue)((BSimple)o).decodeFromString(v);
    }
    BComplex c = (BComplex)o;
    for (XElem child : e.elems("p"))
    {
      String name = child.get("n");
      BValue v = decode(child);
      String f = child.get("f", null);
      String x = child.get("x", null);
      BFacets facets = x == null ? null : (BFacets)BFacets.DEFAULT.decodeFromString(x);
      Property p = c.getProperty(name);
      if (p == null)
      {
        c.add(name, v, f == null || f.isEmpty() ? 0 : (int)Long.parseLong(f, 16), facets, null);
        continue;
      }
      c.set(p, v);
      if (f != null && !f.isEmpty()) c.setFlags(p, (int)Long.parseLong(f, 16));
      if (facets != null) c.setFacets(p, facets);
    }
    return c;
  }

  private final Map<String, String> prefixes = new HashMap<>();
}
