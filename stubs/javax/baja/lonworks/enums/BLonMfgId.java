/* Stand-in for Niagara's javax.baja.lonworks.enums.BLonMfgId: manufacturer id of a program id; its ordinal is the 20-bit id. */
package javax.baja.lonworks.enums;

import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BLonMfgId extends BEnum
{
  public static final BLonMfgId DEFAULT = new BLonMfgId(0);

  public static BLonMfgId make(int id) { return new BLonMfgId(id); }

  private BLonMfgId(int id) { this.id = id; }

  public int getOrdinal() { return id; }
  public BEnumRange getRange() { return BEnumRange.DEFAULT; }
  public String getTag() { return "mfg" + id; }

  public String encodeToString() { return String.valueOf(id); }
  public BObject decodeFromString(String s) { return make(Integer.parseInt(s.trim())); }

  public static final Type TYPE = Sys.loadType(BLonMfgId.class);
  public Type getType() { return TYPE; }

  private final int id;
}
