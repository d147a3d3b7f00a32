/* Stand-in for Niagara's javax.baja.sys.BBlob: an immutable byte array. */
package javax.baja.sys;

import java.util.Base64;

public final class BBlob extends BSimple
{
  public static final BBlob DEFAULT = new BBlob(new byte[0]);

  public static BBlob make(byte[] bytes) { return bytes == null || bytes.length == 0 ? DEFAULT : new BBlob(bytes.clone()); }

  private BBlob(byte[] bytes) { this.bytes = bytes; }

  public byte[] copyBytes() { return bytes.clone(); }
  public byte[] getBytes() { return bytes.clone(); }
  public int length() { return bytes.length; }
  public byte get(int i) { return bytes[i]; }

  public String encodeToString() { return Base64.getEncoder().encodeToString(bytes); }
  public BObject decodeFromString(String s) { return make(Base64.getDecoder().decode(s.trim())); }
  public boolean equals(Object o) { return o instanceof BBlob && java.util.Arrays.equals(bytes, ((BBlob)o).bytes); }
  public int hashCode() { return java.util.Arrays.hashCode(bytes); }

  public static final Type TYPE = Sys.loadType(BBlob.class);
  public Type getType() { return TYPE; }

  private final byte[] bytes;
}
