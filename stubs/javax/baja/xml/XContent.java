/* Stand-in for Niagara's javax.baja.xml.XContent: an element or a text node. */
package javax.baja.xml;

public abstract class XContent
{
  public XElem parent() { return parent; }

  public abstract void write(XWriter out);

  XElem parent;
}
