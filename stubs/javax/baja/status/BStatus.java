/* Stand-in for Niagara's javax.baja.status.BStatus: status bits (disabled, fault, down, alarm, stale, overridden, null) and facets. */
package javax.baja.status;

import javax.baja.data.BIDataValue;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BStatus extends BSimple implements BIDataValue
{
  public static final int DISABLED = 0x0001;
  public static final int FAULT = 0x0002;
  public static final int DOWN = 0x0004;
  public static final int ALARM = 0x0008;
  public static final int STALE = 0x0010;
  public static final int OVERRIDDEN = 0x0020;
  public static final int NULL = 0x0040;
  public static final int UNACKED_ALARM = 0x0080;

  public static final BStatus ok = new BStatus(0, BFacets.NULL);
  public static final BStatus disabled = new BStatus(DISABLED, BFacets.NULL);
  public static final BStatus fault = new BStatus(FAULT, BFacets.NULL);
  public static final BStatus down = new BStatus(DOWN, BFacets.NULL);
  public static final BStatus alarm = new BStatus(ALARM, BFacets.NULL);
  public static final BStatus stale = new BStatus(STALE, BFacets.NULL);
  public static final BStatus overridden = new BStatus(OVERRIDDEN, BFacets.NULL);
  public static final BStatus nullStatus = new BStatus(NULL, BFacets.NULL);
  public static final BStatus DEFAULT = ok;

  public static BStatus make(int bits) { return bits == 0 ? ok : new BStatus(bits, BFacets.NULL); }
  public static BStatus make(int bits, BFacets facets) { return new BStatus(bits, facets == null ? BFacets.NULL : facets); }
  public static BStatus make(BStatus base, String key, BIDataValue value) { return make(base.bits, BFacets.make(base.facets, key, value)); }

  private BStatus(int bits, BFacets facets) { this.bits = bits; this.facets = facets; }

  public int getBits() { return bits; }
  public BFacets getFacets() { return facets; }
  public BObject get(String key) { return facets.get(key); }
  public int geti(String key, int def) { return facets.geti(key, def); }
  public boolean isOk() { return (bits & (DISABLED | FAULT | DOWN | STALE | NULL)) == 0; }
  public boolean isValid() { return (bits & (DISABLED | FAULT | DOWN | STALE | NULL)) == 0; }
  public boolean isDisabled() { return (bits & DISABLED) != 0; }
  public boolean isFault() { return (bits & FAULT) != 0; }
  public boolean isDown() { return (bits & DOWN) != 0; }
  public boolean isAlarm() { return (bits & ALARM) != 0; }
  public boolean isStale() { return (bits & STALE) != 0; }
  public boolean isOverridden() { return (bits & OVERRIDDEN) != 0; }
  public boolean isNull() { return (bits & NULL) != 0; }
  public boolean isUnackedAlarm() { return (bits & UNACKED_ALARM) != 0; }

  public String encodeToString()
  {
    String f = facets.encodeToString();
    return Integer.toHexString(bits) + (f.isEmpty() ? "" : ";" + f);
  }

  public BObject decodeFromString(String s) throws java.io.IOException
  {
    int semi = s.indexOf(';');
    int b = Integer.parseInt(semi < 0 ? s.trim() : s.substring(0, semi).trim(), 16);
    return semi < 0 ? make(b) : make(b, (BFacets)BFacets.NULL.decodeFromString(s.substring(semi + 1)));
  }

  public String toString(javax.baja.sys.Context cx)
  {
    if (bits == 0) return "{ok}";
    StringBuilder sb = new StringBuilder("{");
    String[] n = { "disabled", "fault", "down", "alarm", "stale", "overridden", "null", "unackedAlarm" };
    for (int i = 0; i < n.length; i++) if ((bits & (1 << i)) != 0) { if (sb.length() > 1) sb.append(','); sb.append(n[i]); }
    return sb.append('}').toString();
  }

  /** The status flags as text, e.g. "down,fault" or "ok". */
  public String flagsToString(javax.baja.sys.Context cx) { String s = toString(cx); return s.substring(1, s.length() - 1); }

  public static final Type TYPE = Sys.loadType(BStatus.class);
  public Type getType() { return TYPE; }

  private final int bits;
  private final BFacets facets;
}
