/* Stand-in for Niagara's javax.baja.driver.history.BHistoryDeviceExt: the history (trend log) extension of a device. */
package javax.baja.driver.history;

import javax.baja.driver.BDevice;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BHistoryDeviceExt extends BComponent
{
  public BDevice getDevice()
  {
    BComplex p = getParent();
    while (p != null && !(p instanceof BDevice)) p = p.getParent();
    return (BDevice)p;
  }

  public static final Type TYPE = Sys.loadType(BHistoryDeviceExt.class);
  public Type getType() { return TYPE; }
}
