/* Stand-in for Niagara's javax.baja.naming.SlotPath: a path of slot names, and the escaping that makes any text a slot name. */
package javax.baja.naming;

public class SlotPath
{
  public SlotPath(String[] names) { this.names = names.clone(); }

  public SlotPath(String body)
  {
    String b = body.startsWith("slot:") ? body.substring(5) : body;
    java.util.List<String> l = new java.util.ArrayList<>();
    // Empty segments are dropped, so "a/b" and "/a/b" give the same absolute path here and ".." is
    // kept as a plain name, unlike Niagara's SlotPath, which keeps relative and "../" paths apart.
    for (String n : b.split("/")) if (!n.isEmpty()) l.add(n);
    this.names = l.toArray(new String[0]);
  }

  public String[] getNames() { return names.clone(); }
  public int depth() { return names.length; }
  public String nameAt(int i) { return names[i]; }
  public String getBody() { return toString().substring(5); }

  public String toString()
  {
    StringBuilder sb = new StringBuilder("slot:");
    if (names.length == 0) sb.append('/');
    for (String n : names) sb.append('/').append(n);
    return sb.toString();
  }

  public String toDisplayString()
  {
    StringBuilder sb = new StringBuilder();
    for (String n : names) sb.append('/').append(unescape(n));
    return sb.length() == 0 ? "/" : sb.toString();
  }

  /** A name is a Java-like identifier, with $xx escapes allowed. */
  public static boolean isValidName(String s)
  {
    if (s == null || s.isEmpty()) return false;
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      boolean ok = Character.isLetterOrDigit(c) && c < 128 || c == '_' || c == '$';
      if (!ok || (i == 0 && Character.isDigit(c))) return false;
    }
    return true;
  }

  /** Escapes every character that may not stand in a slot name as $xx (or $uxxxx). */
  public static String escape(String s)
  {
    if (s == null) return null;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      boolean ok = (Character.isLetterOrDigit(c) && c < 128 && !(i == 0 && Character.isDigit(c))) || c == '_';
      if (ok) sb.append(c);
      else if (c < 256) sb.append('$').append(String.format("%02x", (int)c));
      else sb.append("$u").append(String.format("%04x", (int)c));
    }
    return sb.toString();
  }

  public static String unescape(String s)
  {
    if (s == null || s.indexOf('$') < 0) return s;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      try
      {
        if (c == '$' && i + 6 <= s.length() && s.charAt(i + 1) == 'u') { sb.append((char)Integer.parseInt(s.substring(i + 2, i + 6), 16)); i += 5; continue; }
        if (c == '$' && i + 3 <= s.length()) { sb.append((char)Integer.parseInt(s.substring(i + 1, i + 3), 16)); i += 2; continue; }
      }
      catch (RuntimeException e) { }
      sb.append(c);
    }
    return sb.toString();
  }

  private final String[] names;
}
