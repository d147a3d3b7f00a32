/*
 * Declares what a BACnet device offers to the rest of the server: a readable and settable REST
 * status, its support parameters, and a view of itself as a BBacnetDevice.
 */
package com.teltezo.v3.ax.server.devices.bacnet;

import com.teltezo.v3.ax.server.enums.BBcpEnumRestStatus;

import javax.baja.bacnet.BBacnetDevice;

public interface IBcpBacnetDevice
{
  public abstract BBcpEnumRestStatus getRestStatus();

  public abstract void setRestStatus(BBcpEnumRestStatus status);
  
  public abstract BBcpSupportBacnetDevice getBcpParameters();

  public abstract BBacnetDevice asBacnetDevice();
}
