/* Stand-in for Niagara's javax.baja.file.FilePath: a file path; "^" starts at the station home, "!" at the shared user home. */
package javax.baja.file;

public class FilePath
{
  public FilePath(String body) { this.body = body.startsWith("file:") ? body.substring(5) : body; }

  public String getBody() { return body; }

  public String getName()
  {
    String b = body.endsWith("/") ? body.substring(0, body.length() - 1) : body;
    return b.substring(b.lastIndexOf('/') + 1);
  }

  public FilePath getParent()
  {
    int i = body.lastIndexOf('/');
    return i < 0 ? null : new FilePath(body.substring(0, i));
  }

  public FilePath merge(String child) { return new FilePath(body + "/" + child); }

  public String toString() { return "file:" + body; }

  private final String body;
}
