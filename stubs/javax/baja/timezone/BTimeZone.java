/* Stand-in for Niagara's javax.baja.timezone.BTimeZone: a time zone by id (the local one, or UTC). */
package javax.baja.timezone;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BTimeZone extends BSimple
{
  public static final BTimeZone DEFAULT = new BTimeZone(java.util.TimeZone.getDefault().getID());
  public static final BTimeZone UTC = new BTimeZone("UTC");

  public static BTimeZone getLocal() { return DEFAULT; }

  private BTimeZone(String id) { this.id = id; }

  public String getId() { return id; }
  public String encodeToString() { return id; }
  public BObject decodeFromString(String s) { return new BTimeZone(s); }

  public static final Type TYPE = Sys.loadType(BTimeZone.class);
  public Type getType() { return TYPE; }

  /**
   * Holds only the id: no UTC offset or daylight rules, unlike Niagara's.
   */
  private final String id;
}
