/* Stand-in for Niagara's javax.baja.spy.SpyWriter: writes diagnostic pages as HTML text. */
package javax.baja.spy;

import java.io.PrintWriter;
import java.io.Writer;

public class SpyWriter extends PrintWriter
{
  public SpyWriter(Writer out) { super(out); }

  public SpyWriter w(Object o) { print(o); return this; }
  public void startProps() { print("<table>"); }
  public void startProps(String title) { print("<h3>" + title + "</h3><table>"); }
  public void endProps() { print("</table>"); }
  public void trTitle(Object title, int span) { print("<tr><th colspan='" + span + "'>" + title + "</th></tr>"); }
  public void prop(Object name, Object value) { print("<tr><td>" + name + "</td><td>" + value + "</td></tr>"); }
}
