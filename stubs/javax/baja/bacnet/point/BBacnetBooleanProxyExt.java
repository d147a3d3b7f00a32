/* Stand-in for Niagara's javax.baja.bacnet.point.BBacnetBooleanProxyExt: a BACnet proxy extension whose values are BStatusBoolean values. */
package javax.baja.bacnet.point;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetBooleanProxyExt extends BBacnetProxyExt
{
  public static final Property readValue = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusBoolean(), null);
  public static final Property writeValue = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusBoolean(), null);

  protected BStatusValue newDeviceValue() { return new BStatusBoolean(); }

  public static final Type TYPE = Sys.loadType(BBacnetBooleanProxyExt.class);
  public Type getType() { return TYPE; }
}
