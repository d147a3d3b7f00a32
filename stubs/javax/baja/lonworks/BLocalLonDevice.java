/* Stand-in for Niagara's javax.baja.lonworks.BLocalLonDevice: the station's own node on the LonWorks network (always reachable). */
package javax.baja.lonworks;

import javax.baja.lonworks.enums.BLonNvDirection;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLocalLonDevice extends BLonDevice
{
  /** Input tag that receives the messages nodes send to the station. */
  public static final Property messageIn = newProperty(0, new BMessageTag(0, BLonNvDirection.input), null);

  public static final Property selfDoc = newProperty(0, "&3.4@0", null);
  public String getSelfDoc() { return getString(selfDoc); }

  public boolean isLocal() { return true; }

  public void doPing() { pingOk(); }

  public static final Type TYPE = Sys.loadType(BLocalLonDevice.class);
  public Type getType() { return TYPE; }
}
