/* Stand-in for Niagara's javax.baja.lonworks.londata.BLonElementQualifiers: how one data element is laid out on the net, read from its slot facets (type = element type tag, len = bytes of text/bytes or bits of a bit field, bo = bit offset of a bit field from the byte's top bit, res/off = scaling). */
package javax.baja.lonworks.londata;

import javax.baja.lonworks.enums.BLonElementType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BLonElementQualifiers extends BObject
{
  BLonElementQualifiers(BFacets f)
  {
    String t = f.get("type") == null ? "u8" : f.get("type").toString();
    BLonElementType et;
    try { et = BLonElementType.make(t); } catch (RuntimeException e) { et = BLonElementType.u8; }
    type = et;
    len = f.geti("len", isBitField() ? 1 : defaultSize(et));
    bitOffset = f.geti("bo", 0);
    resolution = f.getd("res", 1.0);
    offset = f.getd("off", 0.0);
    hasOffset = f.get("off") != null;
  }

  public BLonElementType getElemtype() { return type; }
  public double getResolution() { return resolution; }
  public double getOffset() { return offset; }
  public boolean hasOffset() { return hasOffset; }

  boolean isBitField() { return type == BLonElementType.bit || type == BLonElementType.ub || type == BLonElementType.sb; }

  boolean isSigned()
  {
    return type == BLonElementType.s8 || type == BLonElementType.s16 || type == BLonElementType.s32 || type == BLonElementType.sb || type == BLonElementType.e8;
  }

  /** Bytes taken by a byte-aligned element. */
  int byteSize() { return isBitField() ? 0 : len; }

  /** Bits of a bit field. */
  int bits() { return len; }

  int getBitOffset() { return bitOffset; }

  private static int defaultSize(BLonElementType t)
  {
    switch (t.getTag())
    {
      case "s16": case "u16": case "e16": case "b16": return 2;
      case "s32": case "u32": case "f32": return 4;
      case "f64": return 8;
      default: return 1;
    }
  }

  public static final Type TYPE = Sys.loadType(BLonElementQualifiers.class);
  public Type getType() { return TYPE; }

  private final BLonElementType type;
  private final int len;
  private final int bitOffset;
  private final double resolution;
  private final double offset;
  private final boolean hasOffset;
}
