/*
 * Works like GetDeviceState, except the ping is synchronous, so the status read afterwards
 * reflects the ping. Non-device components are not pinged and only have their "status" slot read
 * as a BStatus.
 */
package com.teltezo.v3.ax.server.api.database.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.devices.BBcpSupportDevice;
import com.teltezo.v3.ax.server.enums.BBcpEnumDeviceState;
import com.teltezo.v3.ax.server.util.BcpDatabaseUtil;

import javax.baja.driver.BDevice;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;

public class GetDeviceStateSynchronous extends BcpTransactionServerDatabase {

  public String req_deviceHandle;
  public BBcpEnumDeviceState rsp_deviceState;

  public void process() throws BcpException
  {
    req_deviceHandle = req_deviceHandle.toLowerCase();
    BComponent comp = (BcpDatabaseUtil.getComponentFromHandle (req_deviceHandle));

    if(comp.getType().is(BDevice.TYPE))
    {
      BBcpSupportDevice.pingDevice((BDevice)comp, true); //Synchronous
    }
    if (BBcpSupportDevice.isReachableStatus((BStatus) comp.get("status")))
      rsp_deviceState = BBcpEnumDeviceState.onLine;
    else rsp_deviceState = BBcpEnumDeviceState.offLine;
  }

}
