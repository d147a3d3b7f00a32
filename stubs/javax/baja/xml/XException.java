/* Stand-in for Niagara's javax.baja.xml.XException: an XML format error, with its line. */
package javax.baja.xml;

public class XException extends RuntimeException
{
  public XException(String msg) { super(msg); }
  public XException(String msg, int line) { super(line > 0 ? msg + " [line " + line + "]" : msg); this.line = line; }
  public XException(String msg, XParser p) { this(msg, p == null ? 0 : p.line()); }
  public XException(String msg, XParser p, Throwable cause) { this(msg, p); initCause(cause); }
  public XException(String msg, XElem e) { this(msg, e == null ? 0 : e.line()); }
  public XException(Throwable cause) { super(cause); }
  public XException(String msg, Throwable cause) { super(msg, cause); }

  public int getLine() { return line; }

  private int line;
}
