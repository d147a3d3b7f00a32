/* Stand-in for Niagara's javax.baja.sys.BLong. */
package javax.baja.sys;

public final class BLong extends BNumber
{
  public static final BLong DEFAULT = new BLong(0);

  public static BLong make(long v) { return v == 0 ? DEFAULT : new BLong(v); }

  private BLong(long v) { this.v = v; }

  public long getLong() { return v; }
  public int getInt() { return (int)v; }
  public double getDouble() { return v; }
  public String encodeToString() { return String.valueOf(v); }
  public BObject decodeFromString(String s) { return make(Long.parseLong(s.trim())); }

  public static final Type TYPE = Sys.loadType(BLong.class);
  public Type getType() { return TYPE; }

  private final long v;
}
