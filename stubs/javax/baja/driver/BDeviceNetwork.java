/* Stand-in for Niagara's javax.baja.driver.BDeviceNetwork: a network of devices, with an enabled flag (status disabled when off). */
package javax.baja.driver;

import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BDeviceNetwork extends BComponent implements BIDeviceFolder
{
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  public static final Property enabled = newProperty(0, true, null);

  public BStatus getStatus() { return (BStatus)get(status); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public BDeviceNetwork getNetwork() { return this; }

  public void changed(Property p, Context cx)
  {
    if (p != enabled || !isRunning()) return;
    setStatusBits();
    for (BDevice d : BDevice.devicesUnder(this)) d.updateStatus();
  }

  public void started() throws Exception { setStatusBits(); }

  private void setStatusBits()
  {
    int b = getStatus().getBits();
    b = getEnabled() ? b & ~BStatus.DISABLED : b | BStatus.DISABLED;
    if (b != getStatus().getBits()) set(status, BStatus.make(b), null);
  }

  public static final Type TYPE = Sys.loadType(BDeviceNetwork.class);
  public Type getType() { return TYPE; }
}
