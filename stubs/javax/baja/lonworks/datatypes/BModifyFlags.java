/* Stand-in for Niagara's javax.baja.lonworks.datatypes.BModifyFlags: modify flags of a configuration property, bit 0 disabled, 1 offline, 2 const, 3 reset, 4 mfgOnly. */
package javax.baja.lonworks.datatypes;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BModifyFlags extends BSimple
{
  public static final BModifyFlags DEFAULT = new BModifyFlags(0);

  public static BModifyFlags fromFlags(int bits) { return bits == 0 ? DEFAULT : new BModifyFlags(bits & 0x1F); }

  private BModifyFlags(int bits) { this.bits = bits; }

  public boolean isDisabled() { return (bits & 1) != 0; }
  public boolean isOffline() { return (bits & 2) != 0; }
  public boolean isConst() { return (bits & 4) != 0; }
  public boolean isReset() { return (bits & 8) != 0; }
  public boolean isMfgOnly() { return (bits & 16) != 0; }

  public String encodeToString() { return Integer.toString(bits); }
  public BObject decodeFromString(String s) { return fromFlags(Integer.parseInt(s.trim())); }

  public static final Type TYPE = Sys.loadType(BModifyFlags.class);
  public Type getType() { return TYPE; }

  private final int bits;
}
