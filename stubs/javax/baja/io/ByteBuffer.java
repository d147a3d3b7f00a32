/* Stand-in for Niagara's javax.baja.io.ByteBuffer: a growable byte array read and written as DataInput/DataOutput, big- or little-endian. */
package javax.baja.io;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UTFDataFormatException;
import java.util.Arrays;

public class ByteBuffer extends OutputStream implements DataInput, DataOutput
{
  public ByteBuffer() { this(64); }
  public ByteBuffer(int capacity) { buf = new byte[Math.max(capacity, 8)]; }
  public ByteBuffer(byte[] bytes) { this(bytes, 0, bytes.length); }
  public ByteBuffer(byte[] bytes, int off, int len)
  {
    buf = Arrays.copyOfRange(bytes, off, off + len);
    count = len;
  }

  public boolean isBigEndian() { return bigEndian; }
  public void setBigEndian(boolean b) { bigEndian = b; }

  public int size() { return count; }
  public int getLength() { return count; }
  public int getOffset() { return pos; }
  public int available() { return count - pos; }
  public byte[] getBytes() { return buf; }
  public byte[] toByteArray() { return Arrays.copyOf(buf, count); }
  public void reset() { count = 0; pos = 0; }
  public void seek(int p) { pos = p; }
  public ByteBuffer trim() { buf = toByteArray(); return this; }

  public void copyBytes(int from, byte[] dst, int off, int len) { System.arraycopy(buf, from, dst, off, len); }

  private void ensure(int n)
  {
    if (count + n > buf.length) buf = Arrays.copyOf(buf, Math.max(buf.length * 2, count + n));
  }

////////////////////////////////////////////////////////////////
// DataOutput
////////////////////////////////////////////////////////////////

  public void write(int b) { ensure(1); buf[count++] = (byte)b; }
  public void write(byte[] b) { write(b, 0, b.length); }
  public void write(byte[] b, int off, int len) { ensure(len); System.arraycopy(b, off, buf, count, len); count += len; }
  public void writeBoolean(boolean v) { write(v ? 1 : 0); }
  public void writeByte(int v) { write(v); }
  public void writeShort(int v) { if (bigEndian) { write(v >> 8); write(v); } else { write(v); write(v >> 8); } }
  public void writeChar(int v) { writeShort(v); }
  public void writeInt(int v)
  {
    if (bigEndian) { write(v >> 24); write(v >> 16); write(v >> 8); write(v); }
    else { write(v); write(v >> 8); write(v >> 16); write(v >> 24); }
  }
  public void writeLong(long v)
  {
    if (bigEndian) { writeInt((int)(v >> 32)); writeInt((int)v); }
    else { writeInt((int)v); writeInt((int)(v >> 32)); }
  }
  public void writeFloat(float v) { writeInt(Float.floatToIntBits(v)); }
  public void writeDouble(double v) { writeLong(Double.doubleToLongBits(v)); }
  public void writeBytes(String s) { for (int i = 0; i < s.length(); i++) write(s.charAt(i)); }
  public void writeChars(String s) { for (int i = 0; i < s.length(); i++) writeChar(s.charAt(i)); }

  /** Modified UTF-8 with a 2-byte length, as DataOutputStream writes it. */
  public void writeUTF(String s) throws UTFDataFormatException
  {
    int len = 0;
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      len += (c >= 1 && c <= 0x7f) ? 1 : c > 0x7ff ? 3 : 2;
    }
    if (len > 65535) throw new UTFDataFormatException("encoded string too long: " + len);
    writeShort(len);
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (c >= 1 && c <= 0x7f) write(c);
      else if (c > 0x7ff) { write(0xe0 | (c >> 12) & 0x0f); write(0x80 | (c >> 6) & 0x3f); write(0x80 | c & 0x3f); }
      else { write(0xc0 | (c >> 6) & 0x1f); write(0x80 | c & 0x3f); }
    }
  }

////////////////////////////////////////////////////////////////
// DataInput
////////////////////////////////////////////////////////////////

  /** The next byte, or -1 at the end. */
  public int read() { return pos < count ? buf[pos++] & 0xff : -1; }

  public int read(byte[] b) { return read(b, 0, b.length); }

  public int read(byte[] b, int off, int len)
  {
    if (len == 0) return 0;
    if (pos >= count) return -1;
    int n = Math.min(len, count - pos);
    System.arraycopy(buf, pos, b, off, n);
    pos += n;
    return n;
  }

  private int next() throws EOFException
  {
    if (pos >= count) throw new EOFException();
    return buf[pos++] & 0xff;
  }

  public void readFully(byte[] b) throws IOException { readFully(b, 0, b.length); }
  public void readFully(byte[] b, int off, int len) throws IOException
  {
    if (available() < len) throw new EOFException();
    read(b, off, len);
  }
  public int skipBytes(int n) { int k = Math.min(n, available()); pos += k; return k; }
  public long skip(long n) { return skipBytes((int)n); }
  public boolean readBoolean() throws IOException { return next() != 0; }
  public byte readByte() throws IOException { return (byte)next(); }
  public int readUnsignedByte() throws IOException { return next(); }
  public short readShort() throws IOException { return (short)readUnsignedShort(); }
  public int readUnsignedShort() throws IOException
  {
    int a = next(), b = next();
    return bigEndian ? (a << 8) | b : (b << 8) | a;
  }
  public char readChar() throws IOException { return (char)readUnsignedShort(); }
  public int readInt() throws IOException
  {
    int a = next(), b = next(), c = next(), d = next();
    return bigEndian ? (a << 24) | (b << 16) | (c << 8) | d : (d << 24) | (c << 16) | (b << 8) | a;
  }
  public long readLong() throws IOException
  {
    long a = readInt() & 0xffffffffL, b = readInt() & 0xffffffffL;
    return bigEndian ? (a << 32) | b : (b << 32) | a;
  }
  public float readFloat() throws IOException { return Float.intBitsToFloat(readInt()); }
  public double readDouble() throws IOException { return Double.longBitsToDouble(readLong()); }
  /**
   * Unlike the DataInput contract, where a lone carriage return also ends a line, this stub drops
   * every '\r' wherever it falls and ends a line only at '\n' or at the end of the data.
   */
  public String readLine() throws IOException
  {
    StringBuilder sb = new StringBuilder();
    int c;
    while ((c = read()) >= 0 && c != '\n') if (c != '\r') sb.append((char)c);
    return c < 0 && sb.length() == 0 ? null : sb.toString();
  }
  /**
   * Unlike DataInput's readUTF, which throws UTFDataFormatException on malformed bytes, this stub
   * decodes any byte that does not start a two-byte sequence as the lead of a three-byte one. It
   * never checks the continuation bytes, and it does not check that a sequence ends within the
   * stated length.
   */
  public String readUTF() throws IOException
  {
    int len = readUnsignedShort();
    StringBuilder sb = new StringBuilder();
    int end = pos + len;
    if (end > count) throw new EOFException();
    while (pos < end)
    {
      int c = next();
      if (c < 0x80) sb.append((char)c);
      else if ((c & 0xe0) == 0xc0) sb.append((char)(((c & 0x1f) << 6) | (next() & 0x3f)));
      else sb.append((char)(((c & 0x0f) << 12) | ((next() & 0x3f) << 6) | (next() & 0x3f)));
    }
    return sb.toString();
  }

  private byte[] buf;
  private int count;
  private int pos;
  private boolean bigEndian = true;
}
