/* Stand-in for Niagara's javax.baja.status.BStatusValue: a value with a status, as a struct (value + status slots). */
package javax.baja.status;

import javax.baja.data.BIDataValue;
import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BStatusValue extends BStruct
{
  public static final Property status = newProperty(0, BStatus.ok, null);

  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }
  public void setStatus(int bits) { setStatus(BStatus.make(bits, getStatus().getFacets())); }
  /** Adds or replaces one facet of the status. */
  public void setStatus(String key, BIDataValue v) { setStatus(BStatus.make(getStatus(), key, v)); }

  public void setStatusNull(boolean isNull)
  {
    int b = getStatus().getBits();
    setStatus(BStatus.make(isNull ? b | BStatus.NULL : b & ~BStatus.NULL, getStatus().getFacets()));
  }

  public BStatusValue getStatusValue() { return this; }
  public boolean isNull() { return getStatus().isNull(); }

  /** The value slot is named "value" in every subclass. */
  public BValue getValueValue() { return get("value"); }
  public void setValueValue(BValue v) { set(getProperty("value"), v, null); }

  public void copyFrom(BStatusValue from)
  {
    setValueValue(from.getValueValue());
    setStatus(from.getStatus());
  }

  /** Text form "value status-encoding"; decodeFromString reads it back. */
  public String encodeToString()
  {
    try { return ((javax.baja.sys.BSimple)getValueValue()).encodeToString() + " " + getStatus().encodeToString(); }
    catch (java.io.IOException e) { throw new IllegalStateException(e); }
  }

  public BStatusValue decodeFromString(String s) throws java.io.IOException
  {
    int sp = s.lastIndexOf(' ');
    BStatusValue r = (BStatusValue)newCopy(true);
    r.setValueValue((BValue)((javax.baja.sys.BSimple)getValueValue()).decodeFromString(s.substring(0, sp)));
    r.setStatus((BStatus)BStatus.ok.decodeFromString(s.substring(sp + 1)));
    return r;
  }

  public String valueToString(Context cx) { return getValueValue().toString(cx); }

  public String toString(Context cx) { return valueToString(cx) + " " + getStatus().toString(cx); }

  public String toString() { return toString(null); }

  public static final Type TYPE = Sys.loadType(BStatusValue.class);
  public Type getType() { return TYPE; }
}
