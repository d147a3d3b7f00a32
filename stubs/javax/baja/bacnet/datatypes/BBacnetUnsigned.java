/* Stand-in for Niagara's javax.baja.bacnet.datatypes.BBacnetUnsigned: an unsigned 32-bit BACnet value. */
package javax.baja.bacnet.datatypes;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetUnsigned extends BSimple
{
  public static final BBacnetUnsigned DEFAULT = new BBacnetUnsigned(0);

  public static BBacnetUnsigned make(long v) { return new BBacnetUnsigned(v & 0xFFFFFFFFL); }

  private BBacnetUnsigned(long v) { this.v = v; }

  public int getInt() { return (int)v; }
  public long getLong() { return v; }

  public String encodeToString() { return String.valueOf(v); }
  public BObject decodeFromString(String s) { return make(Long.parseLong(s.trim())); }

  public static final Type TYPE = Sys.loadType(BBacnetUnsigned.class);
  public Type getType() { return TYPE; }

  private final long v;
}
