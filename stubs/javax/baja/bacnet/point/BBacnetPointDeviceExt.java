/* Stand-in for Niagara's javax.baja.bacnet.point.BBacnetPointDeviceExt: the "points" extension of a BACnet device, with point discovery. */
package javax.baja.bacnet.point;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetPointDeviceExt extends BPointDeviceExt
{
  /** Starts a point discovery job; returns the job's ord. */
  public static final Action submitPointDiscoveryJob = newAction(Flags.HIDDEN, null);

  public BOrd submitPointDiscoveryJob() { return (BOrd)invoke(submitPointDiscoveryJob, null, null); }

  /** The job is the driver's to give; none here. */
  public BOrd doSubmitPointDiscoveryJob(Context cx) { return null; }

  public final BBacnetDevice device() { return (BBacnetDevice)getDevice(); }

  public static final Type TYPE = Sys.loadType(BBacnetPointDeviceExt.class);
  public Type getType() { return TYPE; }
}
