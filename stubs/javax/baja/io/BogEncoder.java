/* Stand-in for Niagara's javax.baja.io.BogEncoder: writes a value tree as object-graph XML, one <p> element per value. */
package javax.baja.io;

import java.io.IOException;
import java.io.OutputStream;

import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.xml.XWriter;

/**
 * Shape written (and read by BogDecoder): {@code <p n="slot" t="module:Type" f="hexFlags" x="facets" v="simple">}
 * with the properties of a complex as nested {@code <p>} elements; n is absent on the top value, f and x
 * only where they differ from the slot's defaults, v only on simples. BogDecoder also reads a
 * document, {@code <bajaObjectGraph version="4.0">} around one top {@code <p>}.
 */
public class BogEncoder extends XWriter
{
  public BogEncoder(OutputStream out) throws IOException { super(out); }

  /** Writes the value as one <p> element. */
  public void encode(BValue value) throws IOException { write(null, value, 0, null); }

  private void write(String name, BValue value, int flags, BFacets facets) throws IOException
  {
    w("<p");
    if (name != null) attr("n", name);
    attr("t", value.getType().toString());
    if (flags != 0) attr("f", Integer.toHexString(flags));
    if (facets != null && !facets.isNull()) attr("x", facets.encodeToString());
    if (value instanceof BSimple)
    {
      attr("v", ((BSimple)value).encodeToString());
      w("/>").nl();
      return;
    }
    w(">").nl();
    BComplex c = (BComplex)value;
    for (Property p : c.getPropertiesArray())
    {
      BValue v = c.get(p);
      if (v == null) continue;
      int f = c.getFlags(p);
      BFacets x = c.getSlotFacets(p);
      boolean frozen = p.isFrozen();
      write(p.getName(), v, frozen && f == p.getDefaultFlags() ? 0 : f, frozen && x == p.getFacets() ? null : x);
    }
    w("</p>").nl();
  }

  /** An attribute whose value survives XML attribute normalisation (line ends and tabs as character references). */
  public XWriter attr(String name, String value)
  {
    w(' ').w(name).w("=\"");
    for (char ch : value.toCharArray())
    {
      switch (ch)
      {
        case '<': w("&lt;"); break;
        case '>': w("&gt;"); break;
        case '&': w("&amp;"); break;
        case '"': w("&quot;"); break;
        default:
          if (ch < 0x20) w("&#x" + Integer.toHexString(ch) + ";");
          else w(ch);
      }
    }
    return w('"');
  }
}
