/* Stand-in for Niagara's javax.baja.sys.BSimple: an immutable value with a string encoding. */
package javax.baja.sys;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class BSimple extends BValue
{
  public boolean isSimple() { return true; }

  public boolean isNull() { return false; }

  public abstract String encodeToString() throws IOException;

  public abstract BObject decodeFromString(String s) throws IOException;

  public void encode(DataOutput out) throws IOException { out.writeUTF(encodeToString()); }

  public BObject decode(DataInput in) throws IOException { return decodeFromString(in.readUTF()); }

  public boolean equals(Object o)
  {
    if (o == this) return true;
    if (o == null || o.getClass() != getClass()) return false;
    try { return encodeToString().equals(((BSimple)o).encodeToString()); }
    catch (IOException e) { return false; }
  }

  public int hashCode()
  {
    try { return encodeToString().hashCode(); } catch (IOException e) { return 0; }
  }

  public String toString()
  {
    try { return encodeToString(); } catch (IOException e) { return super.toString(); }
  }

  public String toString(Context cx) { return toString(); }
}
