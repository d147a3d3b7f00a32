/* Stand-in for Niagara's javax.baja.bacnet.datatypes.BBacnetPriorityValue: one entry of a priority array (a value or NULL). */
package javax.baja.bacnet.datatypes;

import com.tridium.bacnet.asn.AsnInputStream;

import javax.baja.bacnet.enums.BBacnetBinaryPv;
import javax.baja.bacnet.io.AsnException;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BSimple;
import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetPriorityValue extends BStruct
{
  public static final Property value = newProperty(0, BBacnetNull.DEFAULT, null);

  public BBacnetPriorityValue() { }
  public BBacnetPriorityValue(BSimple v) { set(value, v); }

  public BSimple getValue() { return (BSimple)get(value); }

  /** Reads the next value; an enumerated value is a binary present value (the only enumerated commandable value). */
  public void readAsn(AsnInputStream in) throws AsnException
  {
    BValue v = in.readApplication();
    if (v instanceof BDynamicEnum) v = BBacnetBinaryPv.make(((BDynamicEnum)v).getOrdinal());
    set(value, v);
  }

  public static final Type TYPE = Sys.loadType(BBacnetPriorityValue.class);
  public Type getType() { return TYPE; }
}
