/* Stand-in for Niagara's javax.baja.bacnet.point.BBacnetEnumProxyExt: a BACnet proxy extension whose values are BStatusEnum values. */
package javax.baja.bacnet.point;

import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetEnumProxyExt extends BBacnetProxyExt
{
  public static final Property readValue = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusEnum(), null);
  public static final Property writeValue = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusEnum(), null);

  protected BStatusValue newDeviceValue() { return new BStatusEnum(); }

  public static final Type TYPE = Sys.loadType(BBacnetEnumProxyExt.class);
  public Type getType() { return TYPE; }
}
