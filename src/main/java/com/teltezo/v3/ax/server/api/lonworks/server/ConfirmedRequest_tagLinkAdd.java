/*
 * Links a tag on a source device to a tag on a destination device through LinkManager and returns
 * the job handle. Before linking it fills in two defaults. An empty destination tag becomes
 * "messageIn", and an empty destination handle becomes the local device of the named network
 * interface.
 */
package com.teltezo.v3.ax.server.api.lonworks.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.devices.lonworks.LinkManager;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.util.BcpLonworksUtil;

import javax.baja.lonworks.BLonDevice;

public class ConfirmedRequest_tagLinkAdd extends BcpTransactionServerLonworksConfirmed {
  
  ////////////////////
  // REQUEST
  ///////////////////

  public String req_networkInterfaceName;
  public String req_srcDeviceHandle;
  public Integer req_srcSubnetId;
  public Integer req_srcNodeId;
  public String req_srcTagName;
  public String req_dstDeviceHandle;
  public Integer req_dstSubnetId;
  public Integer req_dstNodeId;
  public String req_dstTagName;

  ////////////////////
  // RESPONSE
  ///////////////////

  public String rsp_jobHandle;
  
  ////////////////////
  // METHODS
  ////////////////////

  public void initResponseFields() {
    initClassResponseFields();
  }

  public void process() throws BcpLonException, BcpException {
    
    // add client "messageIn"
    if(req_dstTagName.equals("")) {
      // When the service setting disables the default tag, the request ends with an empty job
      // handle and no link is made.
      if (BBcpService.getLonworksSettingsInstance().getDisableClientAddMsgTags()) {
        rsp_jobHandle = "";
        return;
      }
        req_dstTagName = "messageIn";
        log.trace("Destination message tag:" + req_dstTagName);
      }
    
    // point-point argument is "" and src is on device, dst is locDevice
    if(req_dstDeviceHandle.equals("") && !req_srcDeviceHandle.equals("")) {
      req_dstDeviceHandle = BcpLonworksUtil.getLonNetworkFromNifName(
          req_networkInterfaceName)
          .getLocalLonDevice()
          .getHandle().toString();
        log.trace("LocalLonDevice handle:" + req_dstDeviceHandle);
      }      
    
    BLonDevice src = BcpLonworksUtil.getLonDeviceFromHandle(req_srcDeviceHandle);
    BLonDevice dst = BcpLonworksUtil.getLonDeviceFromHandle(req_dstDeviceHandle);

       LinkManager linkManager = new LinkManager();
       // Both devices are resolved before this call, so a handle that fails to resolve stops the
       // request before any link is attempted.
       rsp_jobHandle = linkManager.linkTags(src, req_srcTagName, dst, req_dstTagName);
  }
}
