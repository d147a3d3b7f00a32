/* Stand-in for Niagara's javax.baja.lonworks.proxy.BLonPointDeviceExt: the points extension of a LonWorks device. */
package javax.baja.lonworks.proxy;

import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLonPointDeviceExt extends BPointDeviceExt
{
  public static final Type TYPE = Sys.loadType(BLonPointDeviceExt.class);
  public Type getType() { return TYPE; }
}
