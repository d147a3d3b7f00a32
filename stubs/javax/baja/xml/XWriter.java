/* Stand-in for Niagara's javax.baja.xml.XWriter: writes XML text, optionally gzip compressed. */
package javax.baja.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

public class XWriter extends Writer
{
  public XWriter(OutputStream out) throws IOException { this.stream = out; }

  public XWriter(Writer out) { this.out = out; }

  /** Compress what is written; must be set before the first write. */
  public XWriter setZipped(boolean zipped) { this.zipped = zipped; return this; }

  private Writer out()
  {
    if (out == null)
    {
      try
      {
        OutputStream s = stream;
        if (zipped) s = gzip = new GZIPOutputStream(stream);
        out = new OutputStreamWriter(s, StandardCharsets.UTF_8);
      }
      catch (IOException e) { throw new XException(e); }
    }
    return out;
  }

  public XWriter w(String s) { try { out().write(s); } catch (IOException e) { throw new XException(e); } return this; }
  public XWriter w(char c) { try { out().write(c); } catch (IOException e) { throw new XException(e); } return this; }
  public XWriter w(int i) { return w(String.valueOf(i)); }
  public XWriter w(Object o) { return w(String.valueOf(o)); }

  public void write(String s) { w(s); }
  public void write(char[] buf, int off, int len) { w(new String(buf, off, len)); }

  public XWriter nl() { return w('\n'); }
  public XWriter indent(int n) { for (int i = 0; i < n; i++) w("  "); return this; }
  public XWriter prolog() { return w("<?xml version='1.0' encoding='UTF-8'?>").nl(); }

  public XWriter attr(String name, String value)
  {
    w(' ').w(name).w("='");
    safe(value, true);
    return w('\'');
  }

  public XWriter safe(String s) { return safe(s, false); }

  public XWriter safe(String s, boolean escapeQuotes)
  {
    if (s == null) return this;
    for (char c : s.toCharArray())
    {
      switch (c)
      {
        case '<': w("&lt;"); break;
        case '>': w("&gt;"); break;
        case '&': w("&amp;"); break;
        case '\'': if (escapeQuotes) w("&#x27;"); else w(c); break;
        case '"': if (escapeQuotes) w("&quot;"); else w(c); break;
        default:
          if (c < 0x20 && c != '\n' && c != '\r' && c != '\t') w("&#x" + Integer.toHexString(c) + ";");
          else w(c);
      }
    }
    return this;
  }

  public void flush() { try { out().flush(); } catch (IOException e) { throw new XException(e); } }

  public void close()
  {
    try
    {
      out().flush();
      if (gzip != null) gzip.finish();
      out().close();
    }
    catch (IOException e) { throw new XException(e); }
  }

  private OutputStream stream;
  private GZIPOutputStream gzip;
  private Writer out;
  private boolean zipped;
}
