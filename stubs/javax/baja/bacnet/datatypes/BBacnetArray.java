/* Stand-in for Niagara's javax.baja.bacnet.datatypes.BBacnetArray: a BACnet array, elements 1..n. */
package javax.baja.bacnet.datatypes;

import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetArray extends BStruct
{
  public int getSize() { return getDynamicPropertiesArray().length; }

  /** Element at a 1-based index. */
  public BValue getElement(int index) { return get("element" + index); }

  public void addElement(BValue v) { add("element" + (getSize() + 1), v); }

  public static final Type TYPE = Sys.loadType(BBacnetArray.class);
  public Type getType() { return TYPE; }
}
