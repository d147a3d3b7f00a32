/* Stand-in for Niagara's javax.baja.naming.BOrdList. */
package javax.baja.naming;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A list of ords, one per line in its text form. */
public final class BOrdList extends BSimple implements Iterable<BOrd>
{
  /**
   * Text with no ord decodes to this shared empty list; other text gives one ord per non-blank,
   * trimmed line.
   */
  public static final BOrdList DEFAULT = new BOrdList(new BOrd[0]);

  private BOrdList(BOrd[] ords) { this.ords = ords; }

  public Iterator<BOrd> iterator() { return Arrays.asList(ords).iterator(); }

  public String encodeToString()
  {
    StringBuilder sb = new StringBuilder();
    for (BOrd o : ords) { if (sb.length() > 0) sb.append('\n'); sb.append(o.encodeToString()); }
    return sb.toString();
  }

  public BObject decodeFromString(String s)
  {
    List<BOrd> l = new ArrayList<>();
    for (String line : s.split("\n")) if (!line.trim().isEmpty()) l.add(BOrd.make(line.trim()));
    return l.isEmpty() ? DEFAULT : new BOrdList(l.toArray(new BOrd[0]));
  }

  public static final Type TYPE = Sys.loadType(BOrdList.class);
  public Type getType() { return TYPE; }

  private final BOrd[] ords;
}
