/* Stand-in for Niagara's javax.baja.xml.XParser: reads XML (plain or gzip compressed) into XElem trees, with a cursor over element starts. */
package javax.baja.xml;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.helpers.DefaultHandler;

public class XParser
{
  public static final int EOF = -1;
  public static final int ELEM_START = 1;
  public static final int ELEM_END = 2;
  public static final int TEXT = 3;

  public static XParser make(InputStream in) throws IOException { return new XParser(in); }

  protected XParser(InputStream in) throws IOException
  {
    BufferedInputStream b = new BufferedInputStream(in);
    b.mark(2);
    int m0 = b.read(), m1 = b.read();
    b.reset();
    this.in = (m0 == 0x1f && m1 == 0x8b) ? new GZIPInputStream(b) : b;
  }

  private void load()
  {
    if (root != null) return;
    try
    {
      SAXParserFactory f = SAXParserFactory.newInstance();
      f.newSAXParser().parse(in, new DefaultHandler()
      {
        Locator loc;
        List<XElem> stack = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        public void setDocumentLocator(Locator l) { loc = l; }
        void flushText()
        {
          if (text.length() > 0 && !stack.isEmpty() && text.toString().trim().length() > 0)
            stack.get(stack.size() - 1).addContent(new XText(text.toString()));
          text.setLength(0);
        }
        public void startElement(String uri, String local, String qName, Attributes a)
        {
          flushText();
          XElem e = new XElem(qName);
          e.line = loc == null ? 0 : loc.getLineNumber();
          for (int i = 0; i < a.getLength(); i++) e.addAttr(a.getQName(i), a.getValue(i));
          if (stack.isEmpty()) root = e; else stack.get(stack.size() - 1).addContent(e);
          stack.add(e);
          order.add(e);
        }
        public void endElement(String uri, String local, String qName) { flushText(); stack.remove(stack.size() - 1); }
        public void characters(char[] ch, int start, int len) { text.append(ch, start, len); }
      });
    }
    catch (Exception e)
    {
      throw new XException(e.getMessage(), e);
    }
  }

  /** Parses the whole document and returns its root. */
  public XElem parse() { return parse(true); }

  public XElem parse(boolean close)
  {
    load();
    if (close) close();
    return root;
  }

  /** Moves to the next element start. */
  public int next()
  {
    // Only element starts are reported: this stub reads the whole document at once, so next()
    // never returns ELEM_END or TEXT, unlike Niagara's pull parser, which also steps over element
    // ends and text.
    load();
    if (pos + 1 >= order.size()) { pos = order.size(); return EOF; }
    pos++;
    return ELEM_START;
  }

  /** The element at the cursor. */
  public XElem elem()
  {
    load();
    if (pos < 0 || pos >= order.size()) throw new XException("No current element", this);
    return order.get(pos);
  }

  /** The whole element at the cursor; the cursor moves past it. */
  public XElem parseCurrent()
  {
    XElem e = elem();
    skip();
    return e;
  }

  /** Moves the cursor to the last element inside the current one. */
  public void skip()
  {
    XElem e = elem();
    int i = pos + 1;
    while (i < order.size() && inside(order.get(i), e)) i++;
    pos = i - 1;
  }

  private static boolean inside(XElem x, XElem e)
  {
    for (XElem p = x.parent(); p != null; p = p.parent()) if (p == e) return true;
    return false;
  }

  public int line() { return pos >= 0 && pos < order.size() ? order.get(pos).line() : 0; }
  /**
   * Always 0 in this stub, while Niagara's parser reports the column of its position.
   */
  public int column() { return 0; }

  public void close()
  {
    try { in.close(); } catch (IOException e) { }
  }

  private final InputStream in;
  private XElem root;
  private final List<XElem> order = new ArrayList<>();
  private int pos = -1;
}
