/* Stand-in for Niagara's javax.baja.lonworks.datatypes.BProgramId: the 8-byte program id of a LonWorks application, text "80 00 83 04 0a bf 04 00". */
package javax.baja.lonworks.datatypes;

import java.io.IOException;
import java.util.Arrays;

import javax.baja.lonworks.enums.BLonMfgId;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.lonworks.util.LonByteArrayUtil;

public final class BProgramId extends BSimple
{
  public static final BProgramId DEFAULT = new BProgramId(new byte[8]);

  public static BProgramId make(byte[] b)
  {
    if (b.length != 8) throw new IllegalArgumentException("program id needs 8 bytes");
    return new BProgramId(b.clone());
  }

  private BProgramId(byte[] b) { bytes = b; }

  public byte[] getByteArray() { return bytes.clone(); }

  public boolean isZero() { return Arrays.equals(bytes, DEFAULT.bytes); }

  /** Manufacturer of a standard program id: the 20 bits after the 4-bit format. */
  public BLonMfgId getMfgId() { return BLonMfgId.make(((bytes[0] & 0x0F) << 16) | ((bytes[1] & 0xFF) << 8) | (bytes[2] & 0xFF)); }

  public String encodeToString() throws IOException { return LonByteArrayUtil.toString(bytes, ' ', 8); }

  public BObject decodeFromString(String s) throws IOException
  {
    try { return make(LonByteArrayUtil.getBytes(s)); }
    catch (RuntimeException e) { throw new IOException("bad program id: " + s); }
  }

  public boolean equals(Object o) { return o instanceof BProgramId && Arrays.equals(bytes, ((BProgramId)o).bytes); }
  public int hashCode() { return Arrays.hashCode(bytes); }

  public static final Type TYPE = Sys.loadType(BProgramId.class);
  public Type getType() { return TYPE; }

  private final byte[] bytes;
}
