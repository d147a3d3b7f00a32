/* Stand-in for Niagara's javax.baja.lonworks.londata.BLonBoolean: a boolean element. */
package javax.baja.lonworks.londata;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BLonBoolean extends BLonPrimitive
{
  public static final BLonBoolean TRUE = new BLonBoolean(true);
  public static final BLonBoolean FALSE = new BLonBoolean(false);
  public static final BLonBoolean DEFAULT = FALSE;

  public static BLonBoolean make(boolean v) { return v ? TRUE : FALSE; }

  private BLonBoolean(boolean v) { value = v; }

  public boolean getDataAsBoolean() { return value; }
  public double getDataAsDouble() { return value ? 1 : 0; }
  public BLonPrimitive makeFromDouble(double v) { return make(v != 0); }

  public String encodeToString() { return Boolean.toString(value); }
  public BObject decodeFromString(String s) { return make(Boolean.parseBoolean(s.trim())); }

  public static final Type TYPE = Sys.loadType(BLonBoolean.class);
  public Type getType() { return TYPE; }

  private final boolean value;
}
