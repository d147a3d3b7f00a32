/* Stand-in for Niagara's javax.baja.xml.XText: character data. */
package javax.baja.xml;

public class XText extends XContent
{
  public XText(String s) { this.s = s; }

  public String string() { return s; }
  public String toString() { return s; }

  public void write(XWriter out) { out.safe(s); }

  private final String s;
}
