/* Stand-in for Niagara's LonWorks network interface settings of a BLonNetwork (interface name, timers and retries used for messages). */
package javax.baja.lonworks;

import javax.baja.lonworks.enums.BLonReceiveTimer;
import javax.baja.lonworks.enums.BLonRepeatTimer;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLonCommConfig extends BStruct
{
  /** Name of the LonWorks interface; the stand-in channel needs none. */
  public static final Property deviceName = newProperty(0, "LON1", null);
  public String getDeviceName() { return getString(deviceName); }

  public static final Property repeatTimer = newProperty(0, BLonRepeatTimer.milliSec96, null);
  public void setRepeatTimer(BLonRepeatTimer v) { set(repeatTimer, v); }

  public static final Property receiveTimer = newProperty(0, BLonReceiveTimer.milliSec384, null);
  public void setReceiveTimer(BLonReceiveTimer v) { set(receiveTimer, v); }

  public static final Property transmitTimer = newProperty(0, BLonRepeatTimer.milliSec512, null);
  public void setTransmitTimer(BLonRepeatTimer v) { set(transmitTimer, v); }

  /** Retries of an acknowledged or request/response message that got no answer. */
  public static final Property retryCount = newProperty(0, 3, null);
  public int getRetryCount() { return getInt(retryCount); }
  public void setRetryCount(int v) { setInt(retryCount, v); }

  public static final Type TYPE = Sys.loadType(BLonCommConfig.class);
  public Type getType() { return TYPE; }
}
