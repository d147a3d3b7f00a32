/* Stand-in for Niagara's com.tridium.bacnet.asn.AsnOutputStream: writes BACnet ASN.1 (application and context tags). */
package com.tridium.bacnet.asn;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.baja.bacnet.datatypes.BBacnetDate;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetTime;

/**
 * Builds BACnet tagged encodings in an in-memory buffer that toByteArray returns. tag writes the
 * header byte (tag number, 8 for a context tag, then length, value or type), with a second byte
 * for tag numbers above 14. prim adds an extended length when the content is over 4 bytes, then
 * writes the content. Integers take the fewest bytes, up to four, that hold the value:
 * writeUnsigned(300) gives 0x22 0x01 0x2C.
 */
public class AsnOutputStream implements AsnConst
{
  public byte[] toByteArray() { return out.toByteArray(); }
  public int size() { return out.size(); }

  /** Appends bytes that are already encoded. */
  public void writeEncoded(byte[] b) { out.write(b, 0, b.length); }

  // application tags

  public void writeNull() { tag(ASN_NULL, false, 0); }
  public void writeBoolean(boolean v) { tag(ASN_BOOLEAN, false, v ? 1 : 0); }
  public void writeUnsigned(long v) { prim(ASN_UNSIGNED, false, unsigned(v)); }
  public void writeSigned(long v) { prim(ASN_INTEGER, false, signed(v)); }
  public void writeReal(float v) { prim(ASN_REAL, false, intBytes(Float.floatToIntBits(v))); }
  public void writeDouble(double v) { prim(ASN_DOUBLE, false, longBytes(Double.doubleToLongBits(v))); }
  public void writeOctetString(byte[] v) { prim(ASN_OCTET_STRING, false, v == null ? new byte[0] : v); }
  public void writeCharacterString(String v) { prim(ASN_CHARACTER_STRING, false, chars(v)); }
  public void writeBitString(boolean[] v) { prim(ASN_BIT_STRING, false, bits(v)); }
  public void writeEnumerated(int v) { prim(ASN_ENUMERATED, false, unsigned(v & 0xFFFFFFFFL)); }
  public void writeDate(BBacnetDate v) { prim(ASN_DATE, false, v.toBytes()); }
  public void writeTime(BBacnetTime v) { prim(ASN_TIME, false, v.toBytes()); }
  public void writeObjectIdentifier(BBacnetObjectIdentifier v) { prim(ASN_OBJECT_IDENTIFIER, false, intBytes(v.getId())); }

  // context tags

  public void writeBoolean(int ctx, boolean v) { prim(ctx, true, new byte[] { (byte)(v ? 1 : 0) }); }
  public void writeUnsigned(int ctx, long v) { prim(ctx, true, unsigned(v)); }
  public void writeSigned(int ctx, long v) { prim(ctx, true, signed(v)); }
  public void writeReal(int ctx, float v) { prim(ctx, true, intBytes(Float.floatToIntBits(v))); }
  public void writeOctetString(int ctx, byte[] v) { prim(ctx, true, v == null ? new byte[0] : v); }
  public void writeCharacterString(int ctx, String v) { prim(ctx, true, chars(v)); }
  public void writeBitString(int ctx, boolean[] v) { prim(ctx, true, bits(v)); }
  public void writeEnumerated(int ctx, int v) { prim(ctx, true, unsigned(v & 0xFFFFFFFFL)); }
  public void writeDate(int ctx, BBacnetDate v) { prim(ctx, true, v.toBytes()); }
  public void writeTime(int ctx, BBacnetTime v) { prim(ctx, true, v.toBytes()); }
  public void writeObjectIdentifier(int ctx, BBacnetObjectIdentifier v) { prim(ctx, true, intBytes(v.getId())); }
  public void writeOpeningTag(int ctx) { tag(ctx, true, 6); }
  public void writeClosingTag(int ctx) { tag(ctx, true, 7); }

  // encoding

  private void prim(int tagNum, boolean context, byte[] content)
  {
    int n = content.length;
    tag(tagNum, context, n <= 4 ? n : 5);
    if (n > 4)
    {
      if (n < 254) out.write(n);
      else if (n < 65536) { out.write(254); out.write(n >> 8); out.write(n); }
      else { out.write(255); writeEncoded(intBytes(n)); }
    }
    writeEncoded(content);
  }

  private void tag(int tagNum, boolean context, int lvt)
  {
    int cls = context ? 8 : 0;
    if (tagNum <= 14) out.write((tagNum << 4) | cls | lvt);
    else { out.write(0xF0 | cls | lvt); out.write(tagNum); }
  }

  static byte[] unsigned(long v)
  {
    int n = v < 0x100L ? 1 : v < 0x10000L ? 2 : v < 0x1000000L ? 3 : 4;
    byte[] b = new byte[n];
    for (int i = 0; i < n; i++) b[i] = (byte)(v >> (8 * (n - 1 - i)));
    return b;
  }

  static byte[] signed(long v)
  {
    int n = v >= -128 && v < 128 ? 1 : v >= -32768 && v < 32768 ? 2 : v >= -8388608 && v < 8388608 ? 3 : 4;
    byte[] b = new byte[n];
    for (int i = 0; i < n; i++) b[i] = (byte)(v >> (8 * (n - 1 - i)));
    return b;
  }

  static byte[] intBytes(int v) { return new byte[] { (byte)(v >> 24), (byte)(v >> 16), (byte)(v >> 8), (byte)v }; }

  static byte[] longBytes(long v)
  {
    byte[] b = new byte[8];
    for (int i = 0; i < 8; i++) b[i] = (byte)(v >> (8 * (7 - i)));
    return b;
  }

  /** Character set 0 (UTF-8) then the text. */
  static byte[] chars(String s)
  {
    byte[] t = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
    byte[] b = new byte[t.length + 1];
    System.arraycopy(t, 0, b, 1, t.length);
    return b;
  }

  static byte[] bits(boolean[] v)
  {
    int n = (v.length + 7) / 8;
    byte[] b = new byte[n + 1];
    b[0] = (byte)(n * 8 - v.length);
    for (int i = 0; i < v.length; i++) if (v[i]) b[1 + i / 8] |= (byte)(0x80 >> (i % 8));
    return b;
  }

  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
}
