/* Stand-in for Niagara's javax.baja.lonworks.londata.BLonData: LonWorks data as a component whose BLonPrimitive (or nested BLonData) properties are the elements, in net order; toNetBytes/fromNetBytes encode them big-endian by each element's qualifier facets (see BLonElementQualifiers). */
package javax.baja.lonworks.londata;

import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.lonworks.BLonComponent;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnum;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLonData extends BComponent
{
  public int getByteLength() { return walk(null, null, 0); }

  public byte[] toNetBytes()
  {
    byte[] b = new byte[getByteLength()];
    walk(b, null, 0);
    return b;
  }

  /** Sets the elements from their net form (under the lonNoWrite context); a short array leaves the elements past its end as they are. */
  public void fromNetBytes(byte[] b) { walk(null, b, 0); }

  /** True when proxy points read or write this data; plain data has none. */
  public boolean hasProxies() { return false; }

  public void setLonFloat(String name, float v, Context cx) { setNumber(name, v, cx); }

  public void setLonEnum(String name, BEnum v, Context cx)
  {
    BValue old = get(name);
    setElement(getProperty(name), old instanceof BLonPrimitive ? ((BLonPrimitive)old).makeFromDouble(v.getOrdinal()) : BLonEnum.make(v), cx);
  }

  public int getLonInt(String name) { return (int)Math.round(((BLonPrimitive)get(name)).getDataAsDouble()); }

  /** Result of writing this data to a device. */
  public void writeOk() { log.fine("write ok " + getName()); }
  public void writeFail(String cause) { log.log(Level.WARNING, "write failed " + getName() + ": " + cause); }

  private void setNumber(String name, double v, Context cx)
  {
    Property p = getProperty(name);
    BValue old = get(p);
    setElement(p, old instanceof BLonPrimitive ? ((BLonPrimitive)old).makeFromDouble(v) : BLonFloat.make((float)v), cx);
  }

  private void setElement(Property p, BValue v, Context cx)
  {
    if (!v.equals(get(p))) set(p, v, cx);
  }

  /** True for the properties that are data elements (not the frozen slots of a LonWorks component). */
  protected boolean isElement(Property p, BValue v)
  {
    return (v instanceof BLonPrimitive || v instanceof BLonData) && !(v instanceof BLonComponent);
  }

  /** Walks the elements from byte pos; writes them to out and/or reads them from in; returns the end position. */
  private int walk(byte[] out, byte[] in, int pos)
  {
    int bitByte = -1, bitEnd = 0;
    for (Property p : getPropertiesArray())
    {
      BValue v = get(p);
      if (!isElement(p, v)) continue;
      if (v instanceof BLonData)
      {
        pos = ((BLonData)v).walk(out, in, pos);
        bitByte = -1;
        continue;
      }
      BLonPrimitive e = (BLonPrimitive)v;
      BLonElementQualifiers q = LonFacetsUtil.getQualifiers(getSlotFacets(p));
      if (q.isBitField())
      {
        int bo = q.getBitOffset(), n = q.bits();
        if (bitByte < 0 || bo < bitEnd) bitByte = pos++;
        bitEnd = bo + n;
        int shift = 8 - bo - n, mask = (1 << n) - 1;
        if (out != null) out[bitByte] |= (byte)((raw(e, q) & mask) << shift);
        if (in != null && bitByte < in.length)
        {
          long r = (in[bitByte] >> shift) & mask;
          if (q.isSigned() && (r & (1L << (n - 1))) != 0) r -= 1L << n;
          setElement(p, fromRaw(e, q, r), BLonNetwork.lonNoWrite);
        }
        continue;
      }
      bitByte = -1;
      int n = q.byteSize();
      String t = q.getElemtype().getTag();
      if (out != null)
      {
        if (e instanceof BLonString || e instanceof BLonByteArray)
        {
          byte[] s = e instanceof BLonString ? ((BLonString)e).getString().getBytes(StandardCharsets.ISO_8859_1) : ((BLonByteArray)e).getBytes();
          System.arraycopy(s, 0, out, pos, Math.min(n, s.length));
        }
        else
        {
          long r = raw(e, q);
          for (int i = 0; i < n; i++) out[pos + i] = (byte)(r >> (8 * (n - 1 - i)));
        }
      }
      if (in != null && pos + n <= in.length)
      {
        BLonPrimitive nv;
        if (t.equals("st"))
        {
          int z = 0;
          while (z < n && in[pos + z] != 0) z++;
          nv = BLonString.make(new String(in, pos, z, StandardCharsets.ISO_8859_1));
        }
        else if (t.equals("na"))
        {
          byte[] s = new byte[n];
          System.arraycopy(in, pos, s, 0, n);
          nv = BLonByteArray.make(s);
        }
        else
        {
          long r = 0;
          for (int i = 0; i < n; i++) r = (r << 8) | (in[pos + i] & 0xFF);
          if (q.isSigned() && n < 8 && (r & (1L << (8 * n - 1))) != 0) r -= 1L << (8 * n);
          nv = fromRaw(e, q, r);
        }
        setElement(p, nv, BLonNetwork.lonNoWrite);
      }
      pos += n;
    }
    return pos;
  }

  private static long raw(BLonPrimitive e, BLonElementQualifiers q)
  {
    double v = e.getDataAsDouble();
    switch (q.getElemtype().getTag())
    {
      case "f32": return Float.floatToIntBits((float)v) & 0xFFFFFFFFL;
      case "f64": return Double.doubleToLongBits(v);
      case "e8": case "e16": case "bit": case "b8": case "b16": return (long)v;
      default: return Math.round((v - q.getOffset()) / q.getResolution());
    }
  }

  private static BLonPrimitive fromRaw(BLonPrimitive e, BLonElementQualifiers q, long r)
  {
    switch (q.getElemtype().getTag())
    {
      case "f32": return e.makeFromDouble(Float.intBitsToFloat((int)r));
      case "f64": return e.makeFromDouble(Double.longBitsToDouble(r));
      case "e8": case "e16": case "bit": case "b8": case "b16": return e.makeFromDouble(r);
      default: return e.makeFromDouble(r * q.getResolution() + q.getOffset());
    }
  }

  private static final Logger log = Logger.getLogger("lonworks");

  public static final Type TYPE = Sys.loadType(BLonData.class);
  public Type getType() { return TYPE; }
}
