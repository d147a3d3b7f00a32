/* Stand-in for Niagara's com.tridium.bacnet.asn.AsnInputStream: reads BACnet ASN.1 (application and context tags). */
package com.tridium.bacnet.asn;

import java.nio.charset.StandardCharsets;

import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.datatypes.BBacnetDate;
import javax.baja.bacnet.datatypes.BBacnetNull;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetOctetString;
import javax.baja.bacnet.datatypes.BBacnetTime;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.io.AsnException;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;

/**
 * Decodes a byte array of BACnet tagged elements with a cursor, pos, that only moves forward.
 * peekTag parses the next header without consuming it and leaves tagNum, context and lvt in
 * fields, which the is*Tag tests and content read right after, so each read first peeks, then
 * consumes the header and copies out the content. An application boolean carries its value in the
 * length field, so content gives it back as a one-byte array. skipElement walks nested opening and
 * closing tags recursively, and readEncodedValue and readEncodedUntilClosing use it to slice out
 * raw bytes.
 */
public class AsnInputStream implements AsnConst
{
  public AsnInputStream(byte[] data) { this.data = data == null ? new byte[0] : data; }

  public static AsnInputStream make(byte[] data) { return new AsnInputStream(data); }

  /** Nothing to give back: each stream owns its bytes. */
  public void release() { }

  public int available() { return data.length - pos; }

  // tag header

  /** Tag number of the next element, or -1 at the end. */
  public int peekTag() throws AsnException
  {
    if (available() <= 0) return -1;
    header(false);
    return tagNum;
  }

  public boolean isContextTag() throws AsnException { return peekTag() >= 0 && context; }
  public boolean isOpeningTag(int ctx) throws AsnException { return peekTag() == ctx && context && lvt == 6; }
  public boolean isClosingTag(int ctx) throws AsnException { return peekTag() == ctx && context && lvt == 7; }
  /** True if the next element carries context tag ctx (primitive or opening). */
  public boolean isContext(int ctx) throws AsnException { return peekTag() == ctx && context && lvt != 7; }

  public void readOpeningTag(int ctx) throws AsnException { if (!isOpeningTag(ctx)) throw new AsnException("opening tag " + ctx + " expected"); pos++; skipExt(); }
  public void readClosingTag(int ctx) throws AsnException { if (!isClosingTag(ctx)) throw new AsnException("closing tag " + ctx + " expected"); pos++; skipExt(); }

  private void skipExt() { if (tagNum > 14) pos++; }

  /** Reads the tag header; returns the content length (for application booleans, the value). */
  private int header(boolean consume) throws AsnException
  {
    int p = pos;
    if (p >= data.length) throw new AsnException("end of data");
    int b = data[p++] & 0xFF;
    tagNum = b >> 4;
    context = (b & 8) != 0;
    lvt = b & 7;
    if (tagNum == 15) tagNum = data[p++] & 0xFF;
    int len = lvt;
    if (lvt == 5)
    {
      len = data[p++] & 0xFF;
      if (len == 254) { len = ((data[p] & 0xFF) << 8) | (data[p + 1] & 0xFF); p += 2; }
      else if (len == 255) { len = (int)u(data, p, 4); p += 4; }
    }
    if (consume) pos = p;
    return len;
  }

  private byte[] content(int tag, boolean ctx) throws AsnException
  {
    if (peekTag() != tag || context != ctx || lvt > 5) throw new AsnException((ctx ? "context tag " : "application tag ") + tag + " expected, found " + tagNum);
    int len = header(true);
    if (!ctx && tag == ASN_BOOLEAN) return new byte[] { (byte)len };
    if (pos + len > data.length) throw new AsnException("value past end of data");
    byte[] b = new byte[len];
    System.arraycopy(data, pos, b, 0, len);
    pos += len;
    return b;
  }

  // application tags

  public void readNull() throws AsnException { content(ASN_NULL, false); }
  public boolean readBoolean() throws AsnException { return content(ASN_BOOLEAN, false)[0] != 0; }
  public long readUnsigned() throws AsnException { byte[] b = content(ASN_UNSIGNED, false); return u(b, 0, b.length); }
  public long readSigned() throws AsnException { return s(content(ASN_INTEGER, false)); }
  public float readReal() throws AsnException { return Float.intBitsToFloat((int)u(content(ASN_REAL, false), 0, 4)); }
  public double readDouble() throws AsnException { return Double.longBitsToDouble(u(content(ASN_DOUBLE, false), 0, 8)); }
  public byte[] readOctetString() throws AsnException { return content(ASN_OCTET_STRING, false); }
  public String readCharacterString() throws AsnException { return chars(content(ASN_CHARACTER_STRING, false)); }
  public boolean[] readBitString() throws AsnException { return bits(content(ASN_BIT_STRING, false)); }
  public int readEnumerated() throws AsnException { byte[] b = content(ASN_ENUMERATED, false); return (int)u(b, 0, b.length); }
  public BBacnetDate readDate() throws AsnException { byte[] b = content(ASN_DATE, false); return BBacnetDate.make(b[0], b[1], b[2], b[3]); }
  public BBacnetTime readTime() throws AsnException { byte[] b = content(ASN_TIME, false); return BBacnetTime.make(b[0], b[1], b[2], b[3]); }
  public BBacnetObjectIdentifier readObjectIdentifier() throws AsnException { return BBacnetObjectIdentifier.fromId((int)u(content(ASN_OBJECT_IDENTIFIER, false), 0, 4)); }

  // context tags

  public boolean readBoolean(int ctx) throws AsnException { return content(ctx, true)[0] != 0; }
  public long readUnsigned(int ctx) throws AsnException { byte[] b = content(ctx, true); return u(b, 0, b.length); }
  public long readSigned(int ctx) throws AsnException { return s(content(ctx, true)); }
  public byte[] readOctetString(int ctx) throws AsnException { return content(ctx, true); }
  public String readCharacterString(int ctx) throws AsnException { return chars(content(ctx, true)); }
  public boolean[] readBitString(int ctx) throws AsnException { return bits(content(ctx, true)); }
  public int readEnumerated(int ctx) throws AsnException { byte[] b = content(ctx, true); return (int)u(b, 0, b.length); }
  public BBacnetDate readDate(int ctx) throws AsnException { byte[] b = content(ctx, true); return BBacnetDate.make(b[0], b[1], b[2], b[3]); }
  public BBacnetTime readTime(int ctx) throws AsnException { byte[] b = content(ctx, true); return BBacnetTime.make(b[0], b[1], b[2], b[3]); }
  public BBacnetObjectIdentifier readObjectIdentifier(int ctx) throws AsnException { return BBacnetObjectIdentifier.fromId((int)u(content(ctx, true), 0, 4)); }

  /** One application-tagged value as the matching station value (enumerated as a dynamic enum). */
  public BValue readApplication() throws AsnException
  {
    int t = peekTag();
    if (t < 0 || context) throw new AsnException("application tag expected");
    switch (t)
    {
      case ASN_NULL: readNull(); return BBacnetNull.DEFAULT;
      case ASN_BOOLEAN: return BBoolean.make(readBoolean());
      case ASN_UNSIGNED: return BBacnetUnsigned.make(readUnsigned());
      case ASN_INTEGER: return BInteger.make((int)readSigned());
      case ASN_REAL: return BFloat.make(readReal());
      case ASN_DOUBLE: return BDouble.make(readDouble());
      case ASN_OCTET_STRING: return BBacnetOctetString.make(readOctetString());
      case ASN_CHARACTER_STRING: return BString.make(readCharacterString());
      case ASN_BIT_STRING: return BBacnetBitString.make(readBitString());
      case ASN_ENUMERATED: return BDynamicEnum.make(readEnumerated());
      case ASN_DATE: return readDate();
      case ASN_TIME: return readTime();
      case ASN_OBJECT_IDENTIFIER: return readObjectIdentifier();
      default: throw new AsnException("unknown application tag " + t);
    }
  }

  /** The raw bytes of the next element: one primitive value, or an opening tag through its closing tag. */
  public byte[] readEncodedValue() throws AsnException
  {
    int start = pos;
    skipElement();
    byte[] b = new byte[pos - start];
    System.arraycopy(data, start, b, 0, b.length);
    return b;
  }

  /** Raw bytes of all elements up to (not including) closing tag ctx. */
  public byte[] readEncodedUntilClosing(int ctx) throws AsnException
  {
    int start = pos;
    while (!isClosingTag(ctx)) skipElement();
    byte[] b = new byte[pos - start];
    System.arraycopy(data, start, b, 0, b.length);
    return b;
  }

  private void skipElement() throws AsnException
  {
    peekTag();
    if (context && lvt == 6)
    {
      int ctx = tagNum;
      readOpeningTag(ctx);
      while (!isClosingTag(ctx)) skipElement();
      readClosingTag(ctx);
      return;
    }
    int len = header(true);
    if (!(!context && tagNum == ASN_BOOLEAN)) pos += len;
    if (pos > data.length) throw new AsnException("value past end of data");
  }

  static long u(byte[] b, int off, int n)
  {
    long v = 0;
    for (int i = 0; i < n; i++) v = (v << 8) | (b[off + i] & 0xFF);
    return v;
  }

  static long s(byte[] b)
  {
    long v = b.length > 0 && b[0] < 0 ? -1 : 0;
    for (byte x : b) v = (v << 8) | (x & 0xFF);
    return v;
  }

  static String chars(byte[] b) { return b.length == 0 ? "" : new String(b, 1, b.length - 1, StandardCharsets.UTF_8); }

  static boolean[] bits(byte[] b)
  {
    if (b.length == 0) return new boolean[0];
    boolean[] r = new boolean[(b.length - 1) * 8 - (b[0] & 7)];
    for (int i = 0; i < r.length; i++) r[i] = (b[1 + i / 8] & (0x80 >> (i % 8))) != 0;
    return r;
  }

  private final byte[] data;
  private int pos;
  private int tagNum, lvt;
  private boolean context;
}
