/* Stand-in for Niagara's javax.baja.bacnet.point.BBacnetStringProxyExt: a BACnet proxy extension whose values are BStatusString values. */
package javax.baja.bacnet.point;

import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetStringProxyExt extends BBacnetProxyExt
{
  public static final Property readValue = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusString(), null);
  public static final Property writeValue = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusString(), null);

  protected BStatusValue newDeviceValue() { return new BStatusString(); }

  public static final Type TYPE = Sys.loadType(BBacnetStringProxyExt.class);
  public Type getType() { return TYPE; }
}
