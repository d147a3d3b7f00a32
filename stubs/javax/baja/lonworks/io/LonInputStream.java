/* Stand-in for Niagara's javax.baja.lonworks.io.LonInputStream: reads the bytes of a LonWorks message. */
package javax.baja.lonworks.io;

import java.util.Arrays;

import javax.baja.lonworks.LonException;

public class LonInputStream
{
  public LonInputStream(byte[] b) { buf = b; }

  public int readUnsigned8()
  {
    if (pos >= buf.length) throw new LonException("message too short");
    return buf[pos++] & 0xFF;
  }

  /** All the bytes left. */
  public byte[] readByteArray()
  {
    byte[] r = Arrays.copyOfRange(buf, Math.min(pos, buf.length), buf.length);
    pos = buf.length;
    return r;
  }

  private final byte[] buf;
  private int pos;
}
