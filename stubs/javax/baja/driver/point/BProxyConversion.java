/* Stand-in for Niagara's javax.baja.driver.point.BProxyConversion: converts values between device and proxy (point) form. */
package javax.baja.driver.point;

import javax.baja.status.BStatusValue;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BProxyConversion extends BSimple
{
  public abstract void convertDeviceToProxy(BProxyExt ext, BStatusValue device, BStatusValue proxy);

  public abstract void convertProxyToDevice(BProxyExt ext, BStatusValue proxy, BStatusValue device);

  public static final Type TYPE = Sys.loadType(BProxyConversion.class);
  public Type getType() { return TYPE; }
}
