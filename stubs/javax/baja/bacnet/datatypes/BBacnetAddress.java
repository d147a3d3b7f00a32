/* Stand-in for Niagara's javax.baja.bacnet.datatypes.BBacnetAddress: network number and MAC address of a BACnet device. */
package javax.baja.bacnet.datatypes;

import java.util.Arrays;

import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetAddress extends BStruct
{
  public static final int GLOBAL_NETWORK = 0xFFFF;
  public static final Property addressType = newProperty(0, 0, null);
  public static final Property networkNumber = newProperty(0, 0, null);
  public static final Property macAddress = newProperty(0, BBacnetOctetString.DEFAULT, null);

  public BBacnetAddress() { }

  public BBacnetAddress(int network, byte[] mac)
  {
    setNetworkNumber(network);
    setMacAddress(BBacnetOctetString.make(mac));
  }

  public int getAddressType() { return getInt(addressType); }
  public void setAddressType(int v) { setInt(addressType, v); }
  public int getNetworkNumber() { return getInt(networkNumber); }
  public void setNetworkNumber(int v) { setInt(networkNumber, v); }
  public BBacnetOctetString getMacAddress() { return (BBacnetOctetString)get(macAddress); }
  public void setMacAddress(BBacnetOctetString v) { set(macAddress, v); }

  public boolean isGlobalBroadcast() { return getNetworkNumber() == GLOBAL_NETWORK; }

  /** Same network number and MAC bytes. */
  public boolean equals(int network, byte[] mac)
  {
    return getNetworkNumber() == network && Arrays.equals(getMacAddress().getBytes(), mac == null ? new byte[0] : mac);
  }

  public boolean equals(Object o)
  {
    return o instanceof BBacnetAddress && equals(((BBacnetAddress)o).getNetworkNumber(), ((BBacnetAddress)o).getMacAddress().getBytes());
  }

  public int hashCode() { return getNetworkNumber() * 31 + getMacAddress().hashCode(); }

  public String toString(Context cx) { return getNetworkNumber() + ":" + getMacAddress(); }
  public String toString() { return toString(null); }

  public static final Type TYPE = Sys.loadType(BBacnetAddress.class);
  public Type getType() { return TYPE; }

  public static final BBacnetAddress GLOBAL_BROADCAST_ADDRESS = new BBacnetAddress(GLOBAL_NETWORK, null);
}
