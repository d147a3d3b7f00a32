/* Stand-in for Niagara's com.tridium.bacnet.asn.AsnUtil: station values to and from BACnet ASN.1 application tags. */
package com.tridium.bacnet.asn;

import java.util.ArrayList;
import java.util.List;

import javax.baja.bacnet.datatypes.BBacnetArray;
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
import javax.baja.sys.BEnum;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Type;

/**
 * Converts station values to and from application-tagged bytes through AsnOutputStream and
 * AsnInputStream. write tests the value's class in a fixed order, and the first match picks the
 * encoding. Null gives a null tag, and an array's elements are written one after another with no
 * wrapper. Any other value is written as its toString text. getAsnType maps a type to its tag in
 * the same order.
 */
public final class AsnUtil implements AsnConst
{
  private AsnUtil() { }

  /** The application encoding of a value; arrays give their elements one after another. */
  public static byte[] toAsn(BValue v)
  {
    AsnOutputStream out = new AsnOutputStream();
    write(out, v);
    return out.toByteArray();
  }

  static void write(AsnOutputStream out, BValue v)
  {
    if (v == null || v instanceof BBacnetNull) out.writeNull();
    else if (v instanceof BBoolean) out.writeBoolean(((BBoolean)v).getBoolean());
    else if (v instanceof BBacnetUnsigned) out.writeUnsigned(((BBacnetUnsigned)v).getLong());
    else if (v instanceof BInteger) out.writeSigned(((BInteger)v).getInt());
    else if (v instanceof BLong) out.writeSigned(((BLong)v).getLong());
    else if (v instanceof BFloat) out.writeReal(((BFloat)v).getFloat());
    else if (v instanceof BDouble) out.writeDouble(((BDouble)v).getDouble());
    else if (v instanceof BBacnetOctetString) out.writeOctetString(((BBacnetOctetString)v).getBytes());
    else if (v instanceof BString) out.writeCharacterString(((BString)v).getString());
    else if (v instanceof BBacnetBitString) out.writeBitString(((BBacnetBitString)v).getBits());
    else if (v instanceof BEnum) out.writeEnumerated(((BEnum)v).getOrdinal());
    else if (v instanceof BBacnetDate) out.writeDate((BBacnetDate)v);
    else if (v instanceof BBacnetTime) out.writeTime((BBacnetTime)v);
    else if (v instanceof BBacnetObjectIdentifier) out.writeObjectIdentifier((BBacnetObjectIdentifier)v);
    else if (v instanceof BBacnetArray)
    {
      BBacnetArray a = (BBacnetArray)v;
      for (int i = 1; i <= a.getSize(); i++) write(out, a.getElement(i));
    }
    else out.writeCharacterString(v.toString());
  }

  /** Every application-tagged value of the bytes, in order. */
  public static BValue[] fromAsn(byte[] b) throws AsnException
  {
    AsnInputStream in = new AsnInputStream(b);
    List<BValue> l = new ArrayList<>();
    while (in.available() > 0) l.add(in.readApplication());
    return l.toArray(new BValue[0]);
  }

  public static byte[] toAsnNull() { return toAsn(BBacnetNull.DEFAULT); }

  public static byte[] toAsnCharacterString(BString s) { return toAsn(s); }

  public static String fromAsnCharacterString(byte[] b) throws AsnException { return new AsnInputStream(b).readCharacterString(); }

  public static BBacnetOctetString fromAsnOctetString(byte[] b) throws AsnException { return BBacnetOctetString.make(new AsnInputStream(b).readOctetString()); }

  public static BBacnetBitString fromAsnBitString(byte[] b) throws AsnException { return BBacnetBitString.make(new AsnInputStream(b).readBitString()); }

  public static int fromAsnEnumerated(byte[] b) throws AsnException { return new AsnInputStream(b).readEnumerated(); }

  public static int fromAsnUnsignedInt(byte[] b) throws AsnException { return (int)new AsnInputStream(b).readUnsigned(); }

  /** An unsigned or signed integer. */
  public static int fromAsnInteger(byte[] b) throws AsnException
  {
    AsnInputStream in = new AsnInputStream(b);
    return in.peekTag() == ASN_UNSIGNED ? (int)in.readUnsigned() : (int)in.readSigned();
  }

  /** The application tag that values of the type are encoded with; negative for arrays, lists and others. */
  public static int getAsnType(Type t)
  {
    Class<?> c = t.getTypeClass();
    if (BBacnetNull.class.isAssignableFrom(c)) return ASN_NULL;
    if (BBoolean.class.isAssignableFrom(c)) return ASN_BOOLEAN;
    if (BBacnetUnsigned.class.isAssignableFrom(c)) return ASN_UNSIGNED;
    if (BInteger.class.isAssignableFrom(c) || BLong.class.isAssignableFrom(c)) return ASN_INTEGER;
    if (BFloat.class.isAssignableFrom(c)) return ASN_REAL;
    if (BDouble.class.isAssignableFrom(c)) return ASN_DOUBLE;
    if (BBacnetOctetString.class.isAssignableFrom(c)) return ASN_OCTET_STRING;
    if (BString.class.isAssignableFrom(c)) return ASN_CHARACTER_STRING;
    if (BBacnetBitString.class.isAssignableFrom(c)) return ASN_BIT_STRING;
    if (BEnum.class.isAssignableFrom(c)) return ASN_ENUMERATED;
    if (BBacnetDate.class.isAssignableFrom(c)) return ASN_DATE;
    if (BBacnetTime.class.isAssignableFrom(c)) return ASN_TIME;
    if (BBacnetObjectIdentifier.class.isAssignableFrom(c)) return ASN_OBJECT_IDENTIFIER;
    if (BBacnetArray.class.isAssignableFrom(c)) return ASN_ARRAY;
    return ASN_UNKNOWN;
  }
}
