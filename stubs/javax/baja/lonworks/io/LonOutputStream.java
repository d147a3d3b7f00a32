/* Stand-in for Niagara's javax.baja.lonworks.io.LonOutputStream: collects the bytes of a LonWorks message. */
package javax.baja.lonworks.io;

import java.io.ByteArrayOutputStream;

public class LonOutputStream
{
  public void writeUnsigned8(int v) { out.write(v & 0xFF); }
  public void write(byte[] b) { if (b != null) out.write(b, 0, b.length); }
  public byte[] toByteArray() { return out.toByteArray(); }

  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
}
