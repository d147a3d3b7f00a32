/*
 * Holds a listen token that also remembers one BACnet device's network number and MAC address, so
 * incoming indications can be matched to the device it watches. make builds the token and, for a
 * device handle, copies that device's address into it; isSameBacnetDevice then compares a sender's
 * address against those stored values.
 */
package com.teltezo.v3.ax.server.stack.bacnet;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.stack.IBcpTransactionManager;
import com.teltezo.v3.ax.server.stack.ListenToken;
import com.teltezo.v3.ax.server.util.BcpDatabaseUtil;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.datatypes.BBacnetAddress;

public class BacnetListenToken extends ListenToken
{
  private int deviceNetworkNumber;
  private byte[] deviceMacAddress;

  public int getDeviceNetworkNumber()
  {
    return deviceNetworkNumber;
  }

  public void setDeviceNetworkNumber(int n)
  {
    deviceNetworkNumber = n;
  }

  public byte[] getDeviceMacAddress()
  {
    return deviceMacAddress;
  }

  public void setDeviceMacAddress(byte[] a)
  {
    deviceMacAddress = a;
  }

  public boolean isSameBacnetDevice(BBacnetAddress fromMacAddress)
  {
    return fromMacAddress.equals(deviceNetworkNumber, deviceMacAddress);
  }

  public static BacnetListenToken make(IBcpTransactionManager iBcpTransactionManager, BcpBacnetListener owner,
    String handle) throws BcpException
  {
    BacnetListenToken lt = new BacnetListenToken(iBcpTransactionManager, owner, handle);

    // Empty handles and handles starting with "bac_" skip the lookup, leaving the network number
    // at 0 and the MAC address null.
    if(!handle.equals("") && !handle.startsWith("bac_")) //This handle is for a bacnet device
    {
      // The cast requires the handle to resolve to a BBacnetDevice; any other component throws
      // ClassCastException.
      BBacnetDevice device = (BBacnetDevice)BcpDatabaseUtil.getComponentFromHandle(handle);
      lt.setDeviceNetworkNumber(device.getAddress().getNetworkNumber());
      lt.setDeviceMacAddress(device.getAddress().getMacAddress().getBytes());
    }
    return lt;
  }

  /**
   * Private, so tokens are created only through make.
   */
  private BacnetListenToken(IBcpTransactionManager iBcpTransactionManager, BcpBacnetListener owner,
    String handle)
  {
    super(iBcpTransactionManager, owner, handle);
  }
}
