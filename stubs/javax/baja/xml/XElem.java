/* Stand-in for Niagara's javax.baja.xml.XElem: an element with attributes and content. */
package javax.baja.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * An element that keeps its attributes as one list of alternating names and values, and its
 * content as child elements and text nodes. Its typed getters trim the value before parsing. A
 * required attribute that is missing throws XException with the element's line, and so does a
 * malformed int or boolean.
 */
public class XElem extends XContent
{
  public XElem(String name) { this.name = name; }

  public String name() { return name; }
  public XElem setName(String n) { name = n; return this; }
  public int line() { return line; }

  public int attrSize() { return attrs.size() / 2; }
  public String attrName(int i) { return attrs.get(2 * i); }
  public String attrValue(int i) { return attrs.get(2 * i + 1); }

  public XElem addAttr(String n, String v)
  {
    attrs.add(n);
    attrs.add(v);
    return this;
  }

  public XElem setAttr(String n, String v)
  {
    for (int i = 0; i < attrs.size(); i += 2) if (attrs.get(i).equals(n)) { attrs.set(i + 1, v); return this; }
    return addAttr(n, v);
  }

  public XElem removeAttr(String n)
  {
    for (int i = 0; i < attrs.size(); i += 2) if (attrs.get(i).equals(n)) { attrs.remove(i); attrs.remove(i); break; }
    return this;
  }

  public boolean has(String n) { return get(n, null) != null; }

  /** The attribute value; a missing attribute is an error. */
  public String get(String n)
  {
    String v = get(n, null);
    if (v == null) throw new XException("Missing attribute '" + n + "' on <" + name + ">", line);
    return v;
  }

  public String get(String n, String def)
  {
    for (int i = 0; i < attrs.size(); i += 2) if (attrs.get(i).equals(n)) return attrs.get(i + 1);
    return def;
  }

  public int geti(String n) { return parseInt(n, get(n)); }
  public int geti(String n, int def) { String v = get(n, null); return v == null ? def : parseInt(n, v); }
  public long getl(String n) { return Long.parseLong(get(n).trim()); }
  public long getl(String n, long def) { String v = get(n, null); return v == null ? def : Long.parseLong(v.trim()); }
  public double getd(String n) { return Double.parseDouble(get(n).trim()); }
  public double getd(String n, double def) { String v = get(n, null); return v == null ? def : Double.parseDouble(v.trim()); }
  public float getf(String n) { return Float.parseFloat(get(n).trim()); }
  public float getf(String n, float def) { String v = get(n, null); return v == null ? def : Float.parseFloat(v.trim()); }
  public boolean getb(String n) { return parseBool(n, get(n)); }
  public boolean getb(String n, boolean def) { String v = get(n, null); return v == null ? def : parseBool(n, v); }

  private int parseInt(String n, String v)
  {
    try { return Integer.parseInt(v.trim()); }
    catch (NumberFormatException e) { throw new XException("Invalid int attribute " + n + "='" + v + "'", line); }
  }

  private boolean parseBool(String n, String v)
  {
    v = v.trim();
    if (v.equals("true")) return true;
    if (v.equals("false")) return false;
    throw new XException("Invalid boolean attribute " + n + "='" + v + "'", line);
  }

  public int contentSize() { return content.size(); }
  public XContent content(int i) { return content.get(i); }
  public XContent[] content() { return content.toArray(new XContent[0]); }

  public XElem addContent(XContent c)
  {
    c.parent = this;
    content.add(c);
    return this;
  }

  public XElem add(XContent c) { return addContent(c); }

  public XElem removeContent(XContent c) { content.remove(c); return this; }

  public XElem[] elems()
  {
    List<XElem> l = new ArrayList<>();
    for (XContent c : content) if (c instanceof XElem) l.add((XElem)c);
    return l.toArray(new XElem[0]);
  }

  public XElem[] elems(String n)
  {
    List<XElem> l = new ArrayList<>();
    for (XContent c : content) if (c instanceof XElem && ((XElem)c).name.equals(n)) l.add((XElem)c);
    return l.toArray(new XElem[0]);
  }

  public int elemSize() { return elems().length; }

  public XElem elem(int i) { return elems()[i]; }

  /** The first child element of that name, or null. */
  public XElem elem(String n)
  {
    for (XContent c : content) if (c instanceof XElem && ((XElem)c).name.equals(n)) return (XElem)c;
    return null;
  }

  /** The first text content, or null. */
  public XText text()
  {
    for (XContent c : content) if (c instanceof XText) return (XText)c;
    return null;
  }

  public String string()
  {
    StringBuilder sb = new StringBuilder();
    for (XContent c : content) if (c instanceof XText) sb.append(((XText)c).string());
    return sb.toString();
  }

  public XElem copy()
  {
    XElem e = new XElem(name);
    e.attrs.addAll(attrs);
    for (XContent c : content) e.addContent(c instanceof XElem ? ((XElem)c).copy() : new XText(((XText)c).string()));
    return e;
  }

  public void write(XWriter out)
  {
    out.w('<').w(name);
    for (int i = 0; i < attrs.size(); i += 2) out.attr(attrs.get(i), attrs.get(i + 1));
    if (content.isEmpty()) { out.w("/>").nl(); return; }
    out.w('>');
    boolean elemsOnly = text() == null;
    if (elemsOnly) out.nl();
    for (XContent c : content) c.write(out);
    out.w("</").w(name).w('>').nl();
  }

  public String toString()
  {
    java.io.StringWriter sw = new java.io.StringWriter();
    XWriter w = new XWriter(sw);
    write(w);
    w.flush();
    return sw.toString();
  }

  private String name;
  int line;
  private final List<String> attrs = new ArrayList<>();
  private final List<XContent> content = new ArrayList<>();
}
