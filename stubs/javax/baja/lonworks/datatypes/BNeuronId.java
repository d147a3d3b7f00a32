/* Stand-in for Niagara's javax.baja.lonworks.datatypes.BNeuronId: the 6-byte unique id of a Neuron chip, text "01 02 03 04 05 06". */
package javax.baja.lonworks.datatypes;

import java.io.IOException;
import java.util.Arrays;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.lonworks.util.LonByteArrayUtil;

public final class BNeuronId extends BSimple
{
  public static final BNeuronId DEFAULT = new BNeuronId(new byte[6]);

  public static BNeuronId make(byte[] b)
  {
    if (b.length != 6) throw new IllegalArgumentException("neuron id needs 6 bytes");
    return new BNeuronId(b.clone());
  }

  private BNeuronId(byte[] b) { bytes = b; }

  public byte[] getByteArray() { return bytes.clone(); }

  public boolean isZero() { return Arrays.equals(bytes, DEFAULT.bytes); }

  public String encodeToString() throws IOException { return LonByteArrayUtil.toString(bytes, ' ', 6); }

  public BObject decodeFromString(String s) throws IOException
  {
    try { return make(LonByteArrayUtil.getBytes(s)); }
    catch (RuntimeException e) { throw new IOException("bad neuron id: " + s); }
  }

  public boolean equals(Object o) { return o instanceof BNeuronId && Arrays.equals(bytes, ((BNeuronId)o).bytes); }
  public int hashCode() { return Arrays.hashCode(bytes); }

  public static final Type TYPE = Sys.loadType(BNeuronId.class);
  public Type getType() { return TYPE; }

  private final byte[] bytes;
}
