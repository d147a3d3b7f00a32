/*
 * Decodes request fields from a ByteBuffer: scalars are four-byte ints, booleans are non-zero
 * ints, enums are ordinals, and byte arrays and strings carry a length while arrays carry an
 * element count. read picks the decoder from the requested class and readArray calls it once per
 * element. Read failures become a BcpException with invalidRequestArgument, and a type that no
 * decoder accepts gives internalError.
 */
package com.teltezo.v3.ax.server.stack;

import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;

import java.io.IOException;
import java.io.UTFDataFormatException;

import javax.baja.io.ByteBuffer;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.util.Array;

public class BcpDecode
{

  public BcpDecode()
  {
  }

  public static Object[] readArray(ByteBuffer bb, Class compType) throws BcpException
  {
    // A zero or negative count yields an empty array without reading any elements.
    int i, cnt = read_int(bb);
    Array arr = new Array(compType);
    if (cnt == 0) return arr.trim();
    for (i = 0; i < cnt; i++)
      arr.add(read(bb, compType));
    return arr.trim();
  }

  /**
   * Each holds an element class taken from an array class name by loadClass, filled on first use
   * by read and reused afterwards.
   */
  static Class c_integer;
  static Class c_string;
  static Class c_bool;
  static Class c_byteArray;
  static Class c_enum;

  public static Object read(ByteBuffer bb, Class type) throws BcpException
  {

    Object ret = null;

    // handle by simple test to begin
    if (c_integer == null)
    {
      c_integer = loadClass("[Ljava.lang.Integer;", false);
    }
    // The Integer class and the primitive int decode the same way.
    if (c_integer.equals(type) || int.class.equals(type))
    {
      ret = read_int(bb);
    }
    else
    {
      // String
      if (c_string == null)
      {
        c_string = loadClass("[Ljava.lang.String;", false);
      }
      if (c_string.equals(type))
      {
        ret = read_string(bb);
      }
      else
      {
        // Boolean
        if (boolean.class.equals(type))
        {
          ret = read_bool(bb);
        }
        else
        {
          if (c_bool == null)
          {
            c_bool = loadClass("[Ljava.lang.Boolean;", false);
          }
          if (c_bool.equals(type))
          {
            ret = read_bool(bb);
          }
          else
          {
            // byte arrays
            if (c_byteArray == null)
            {
              c_byteArray = loadClass("[Lcom.teltezo.v3.ax.server.api.ByteArray;", false);
            }
            if (c_byteArray.equals(type))
            {
              ret = read_byteArray(bb);
            }
            else
            {
              // enumeration
              if (c_enum == null)
              {
                c_enum = loadClass("[Ljavax.baja.sys.BFrozenEnum;", false);
              }
              // isAssignableFrom lets any subclass of BFrozenEnum match, so concrete enum types
              // reach read_enum.
              if (c_enum.isAssignableFrom(type))
              {
                ret = read_enum(bb, type);
              }
            }
          }
        }
      }
    }

    // Reached only when no branch matched, since each decoder either returns a value or throws.
    if (ret == null)
    {
      System.out.println("Internal error, undecodable field");
      throw new BcpException(BBcpEnumErrorCode.internalError);
    }
    return ret;
  }

  public static Integer read_int(ByteBuffer bb) throws BcpException
  {
    try
    {
      return new Integer(bb.readInt());
    }
    catch (IOException e)
    {
    }
    throw new BcpException(BBcpEnumErrorCode.invalidRequestArgument);
  }

  /**
   * Layout is an int byte length; when non-zero, a skipped two-byte field follows and then that
   * many bytes of modified UTF-8.
   */
  public static String read_string(ByteBuffer bb) throws BcpException
  {
    try
    {
      int len = read_int(bb);
      // An empty string is the zero length alone, with no two-byte prefix.
      if (len == 0) return "";
      // allow big strings with modified readUTF()
      return readUTF(bb, len);
    }
    catch (IOException e)
    {
    }
    throw new BcpException(BBcpEnumErrorCode.invalidRequestArgument);
  }

  public static String readUTF(ByteBuffer bb, int utfLength) throws IOException
  {

    int c, char2, char3, count = 0;
    StringBuffer chrArr = null;

    // count tracks bytes, not chars, so one three-byte char with utfLength 3 ends the loop with a
    // one-char string.
    if (utfLength < 0) throw new UTFDataFormatException();

    // dummy two bytes to preserve UTF reponse
    bb.readUnsignedShort();

    // Capacity is capped at the bytes available so a large declared length cannot force a large
    // allocation.
    chrArr = new StringBuffer(Math.max(0, Math.min(utfLength, bb.available())));

    while (count < utfLength)
    {
      c = bb.read();
      // A read past the end returns -1, and -1 >> 4 stays -1, which falls to default and throws.
      switch (c >> 4)
      {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
          // 0xxxxxxx
          count++;
          chrArr.append((char) c);
          break;
        case 12:
        case 13:
          // 110x xxxx 10xx xxxx
          count += 2;
          // Checked before reading the continuation bytes, so a sequence that would cross the
          // declared length is rejected.
          if (count > utfLength) throw new UTFDataFormatException();
          char2 = bb.read();
          if ((char2 & 0xC0) != 0x80) throw new UTFDataFormatException();
          chrArr.append((char) (((c & 0x1F) << 6) | (char2 & 0x3F)));
          break;
        case 14:
          // 1110 xxxx 10xx xxxx 10xx xxxx
          count += 3;
          if (count > utfLength) throw new UTFDataFormatException();
          char2 = bb.read();
          char3 = bb.read();
          if (((char2 & 0xC0) != 0x80) || ((char3 & 0xC0) != 0x80))
            throw new UTFDataFormatException();
          chrArr.append((char) (((c & 0x0F) << 12) | ((char2 & 0x3F) << 6) | ((char3 & 0x3F) << 0)));
          break;
        default:
          // 10xx xxxx, 1111 xxxx
          throw new UTFDataFormatException();
      }
    }
    // The number of chars produced may be less than utflen
    return new String(chrArr);
  }

  public static Boolean read_bool(ByteBuffer bb) throws BcpException
  {
    try
    {
      int res = bb.readInt();
      return new Boolean(res != 0);
    }
    catch (IOException e)
    {
    }
    throw new BcpException(BBcpEnumErrorCode.invalidRequestArgument);
  }

  /**
   * The ordinal indexes the range of the type's registered default instance; any failure, such as
   * an out-of-range ordinal, becomes invalidRequestArgument with the cause attached.
   */
  public static BFrozenEnum read_enum(ByteBuffer bb, Class type) throws BcpException
  {
    BEnum res = null;
    try
    {
      int ordinal = bb.readInt();
      return (BFrozenEnum) ((BEnum) Sys.getType(type).getInstance()).getRange().get(ordinal);
    }
    catch (Exception e)
    {
      throw new BcpException(BBcpEnumErrorCode.invalidRequestArgument, e);
    }
  }

  public static ByteArray read_byteArray(ByteBuffer bb) throws BcpException
  {
    try
    {
      int size = bb.readInt();
      // Checked before allocating, so a negative or oversized length is refused; this BcpException
      // is not an IOException and passes the catch unchanged.
      if (size < 0 || size > bb.available())
        throw new BcpException(BBcpEnumErrorCode.invalidRequestArgument);
      byte[] b = new byte[size];
      if (bb.read(b) != size) throw new BcpException(BBcpEnumErrorCode.invalidRequestArgument);
      return new ByteArray(b);
    }
    catch (IOException e)
    {
    }
    throw new BcpException(BBcpEnumErrorCode.invalidRequestArgument);
  }

  /*-
   * Loads the named class; unless first is set, returns its component type.
   */
  static Class loadClass(String s, boolean first)
  {
    try
    {
      Class t = Class.forName(s);
      if (!first) t = t.getComponentType();
      return t;
    }
    catch (ClassNotFoundException e)
    {
      // A missing class becomes an unchecked NoClassDefFoundError rather than a BcpException.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
