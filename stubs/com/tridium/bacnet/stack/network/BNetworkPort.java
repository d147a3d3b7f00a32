/* Stand-in for Niagara's com.tridium.bacnet.stack.network.BNetworkPort: a port of the station on one BACnet network, over a link layer. */
package com.tridium.bacnet.stack.network;

import com.tridium.bacnet.stack.link.mstp.BBacnetMstpLinkLayer;

import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNetworkPort extends BComponent
{
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  public static final Property networkNumber = newProperty(0, 1, null);
  public static final Property link = newProperty(0, new BBacnetMstpLinkLayer(), null);

  public BStatus getStatus() { return (BStatus)get(status); }
  public int getNetworkNumber() { return getInt(networkNumber); }
  public BComponent getLink() { return (BComponent)get(link); }

  /** The station's own address on this network (its MS/TP station address). */
  public BBacnetAddress getAddress()
  {
    BComponent l = getLink();
    byte[] mac = l instanceof BBacnetMstpLinkLayer ? new byte[] { (byte)((BBacnetMstpLinkLayer)l).getMstpAddress() } : new byte[0];
    return new BBacnetAddress(getNetworkNumber(), mac);
  }

  public static final Type TYPE = Sys.loadType(BNetworkPort.class);
  public Type getType() { return TYPE; }
}
