/* Stand-in for Niagara's javax.baja.sys.BInteger. */
package javax.baja.sys;

public final class BInteger extends BNumber
{
  public static final BInteger DEFAULT = new BInteger(0);

  public static BInteger make(int v) { return v == 0 ? DEFAULT : new BInteger(v); }
  public static BInteger make(String s) { return make(Integer.parseInt(s.trim())); }

  private BInteger(int v) { this.v = v; }

  public int getInt() { return v; }
  public double getDouble() { return v; }
  public String encodeToString() { return String.valueOf(v); }
  public BObject decodeFromString(String s) { return make(Integer.parseInt(s.trim())); }

  public static final Type TYPE = Sys.loadType(BInteger.class);
  public Type getType() { return TYPE; }

  private final int v;
}
