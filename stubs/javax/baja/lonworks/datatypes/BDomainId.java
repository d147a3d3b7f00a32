/* Stand-in for Niagara's javax.baja.lonworks.datatypes.BDomainId: a LonWorks domain id of 0, 1, 3 or 6 bytes, text "<length>:<hex bytes>". */
package javax.baja.lonworks.datatypes;

import java.io.IOException;
import java.util.Arrays;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.lonworks.util.LonByteArrayUtil;

public final class BDomainId extends BSimple
{
  public static final BDomainId DEFAULT = new BDomainId(0, new byte[6]);

  /** The first len bytes of id are the domain id. */
  public static BDomainId make(int len, byte[] id)
  {
    byte[] b = new byte[6];
    System.arraycopy(id, 0, b, 0, Math.min(len, id.length));
    return new BDomainId(len, b);
  }

  private BDomainId(int len, byte[] b) { this.len = len; bytes = b; }

  public int getLength() { return len; }

  /** All six bytes; only the first getLength() count. */
  public byte[] getDomainId() { return bytes.clone(); }

  public String encodeToString() throws IOException { return len + ":" + LonByteArrayUtil.toString(bytes, ' ', len); }

  public BObject decodeFromString(String s) throws IOException
  {
    try
    {
      int c = s.indexOf(':');
      int l = Integer.parseInt(s.substring(0, c).trim());
      return make(l, LonByteArrayUtil.getBytes(s.substring(c + 1)));
    }
    catch (RuntimeException e) { throw new IOException("bad address: " + s); }
  }

  public boolean equals(Object o)
  {
    return o instanceof BDomainId && len == ((BDomainId)o).len && Arrays.equals(Arrays.copyOf(bytes, len), Arrays.copyOf(((BDomainId)o).bytes, len));
  }
  public int hashCode() { return len * 31 + Arrays.hashCode(Arrays.copyOf(bytes, len)); }

  public static final Type TYPE = Sys.loadType(BDomainId.class);
  public Type getType() { return TYPE; }

  private final int len;
  private final byte[] bytes;
}
