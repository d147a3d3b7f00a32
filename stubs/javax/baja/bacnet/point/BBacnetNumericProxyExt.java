/* Stand-in for Niagara's javax.baja.bacnet.point.BBacnetNumericProxyExt: a BACnet proxy extension whose values are BStatusNumeric values. */
package javax.baja.bacnet.point;

import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetNumericProxyExt extends BBacnetProxyExt
{
  public static final Property readValue = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusNumeric(), null);
  public static final Property writeValue = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusNumeric(), null);

  protected BStatusValue newDeviceValue() { return new BStatusNumeric(); }

  public static final Type TYPE = Sys.loadType(BBacnetNumericProxyExt.class);
  public Type getType() { return TYPE; }
}
