/* Stand-in for Niagara's javax.baja.lonworks.londata.BLonByteArray: a fixed-length raw bytes element, text in hex. */
package javax.baja.lonworks.londata;

import java.util.Arrays;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.lonworks.util.LonByteArrayUtil;

public final class BLonByteArray extends BLonSimple
{
  public static final BLonByteArray DEFAULT = new BLonByteArray(new byte[0]);

  public static BLonByteArray make(byte[] b) { return new BLonByteArray(b.clone()); }

  private BLonByteArray(byte[] b) { bytes = b; }

  public byte[] getBytes() { return bytes.clone(); }

  public String encodeToString() { return LonByteArrayUtil.toString(bytes, ' ', bytes.length); }
  public BObject decodeFromString(String s) { return make(LonByteArrayUtil.getBytes(s)); }

  public boolean equals(Object o) { return o instanceof BLonByteArray && Arrays.equals(bytes, ((BLonByteArray)o).bytes); }
  public int hashCode() { return Arrays.hashCode(bytes); }

  public static final Type TYPE = Sys.loadType(BLonByteArray.class);
  public Type getType() { return TYPE; }

  private final byte[] bytes;
}
