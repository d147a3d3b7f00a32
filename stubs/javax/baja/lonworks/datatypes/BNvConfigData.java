/* Stand-in for Niagara's javax.baja.lonworks.datatypes.BNvConfigData: one entry of a node's network variable config table (selector, direction, service, address table index). */
package javax.baja.lonworks.datatypes;

import javax.baja.lonworks.enums.BLonNvDirection;
import javax.baja.lonworks.enums.BLonServiceType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNvConfigData extends BStruct
{
  /** Selectors from 0x3000 up are unbound; an unbound nv uses 0x3FFF - nvIndex. */
  public static final int UNBOUND_BASE = 0x3000;
  public static final int NO_ADDRESS = -1;

  public static final Property priority = newProperty(0, false, null);
  public boolean getPriority() { return getBoolean(priority); }

  public static final Property direction = newProperty(0, BLonNvDirection.input, null);
  public BLonNvDirection getDirection() { return (BLonNvDirection)get(direction); }
  public void setDirection(BLonNvDirection v) { set(direction, v); }

  public static final Property selector = newProperty(0, 0x3FFF, null);
  public int getSelector() { return getInt(selector); }
  public void setSelector(int v) { setInt(selector, v); }

  public static final Property serviceType = newProperty(0, BLonServiceType.acked, null);
  public BLonServiceType getServiceType() { return (BLonServiceType)get(serviceType); }
  public void setServiceType(BLonServiceType v) { set(serviceType, v); }

  public static final Property authenticated = newProperty(0, false, null);
  public boolean getAuthenticated() { return getBoolean(authenticated); }

  /** Address table entry used by a bound output, -1 for none. */
  public static final Property addrIndex = newProperty(0, NO_ADDRESS, null);
  public int getAddrIndex() { return getInt(addrIndex); }
  public void setAddrIndex(int v) { setInt(addrIndex, v); }

  public boolean isInput() { return getDirection() == BLonNvDirection.input; }
  public boolean isOutput() { return getDirection() == BLonNvDirection.output; }
  public boolean isBoundNv() { return getSelector() < UNBOUND_BASE; }

  /** Unbinds: selector 0x3FFF - nvIndex and no address entry. */
  public void setUnbound(int nvIndex)
  {
    setSelector(0x3FFF - nvIndex);
    setAddrIndex(NO_ADDRESS);
  }

  public static final Type TYPE = Sys.loadType(BNvConfigData.class);
  public Type getType() { return TYPE; }
}
