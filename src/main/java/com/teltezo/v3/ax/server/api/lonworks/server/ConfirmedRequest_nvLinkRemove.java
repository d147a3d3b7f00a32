/*
 * Takes parallel source and destination arrays and queues one LinkManager link per destination
 * entry. It then starts processing the queued links and returns the resulting job handle to the
 * client.
 */
package com.teltezo.v3.ax.server.api.lonworks.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.devices.lonworks.LinkManager;
import com.teltezo.v3.ax.server.devices.lonworks.LinkNode;

public class ConfirmedRequest_nvLinkRemove extends BcpTransactionServerLonworksConfirmed {
  
  /////////////////////
  // REQUEST 
  /////////////////////
  
  public String req_networkInterfaceName;
  public String []req_srcDeviceHandle;
  public Integer []req_srcSubnetId;
  public Integer []req_srcNodeId;
  public Integer []req_srcNvIndex;
  public String []req_dstDeviceHandle;
  public Integer []req_dstSubnetId;
  public Integer []req_dstNodeId;
  public Integer []req_dstNvIndex;
      
  ///////////////////// 
  // RESPONSE
  /////////////////////

  public String rsp_networkInterfaceName;
  public boolean rsp_isReported;
  public String rsp_jobHandle;
 
  ////////////////////
  // METHODS
  ////////////////////

  public void initResponseFields() {
      initClassResponseFields();
      // The interface name is copied from the request, so this must run after the request fields
      // are filled.
      rsp_networkInterfaceName = req_networkInterfaceName;
  }
  
  public void process() throws BcpLonException, BcpException {
    LinkManager linkManager = new LinkManager();

    // The destination handle array sets the loop count, so req_dstNvIndex must be at least this
    // long.
    int n = req_dstDeviceHandle.length;
    
    for (int i = 0; i < n; i++) {
      LinkNode source = new LinkNode(null, req_srcDeviceHandle[0], req_srcNvIndex[0]);
      LinkNode destination = new LinkNode(null, req_dstDeviceHandle[i], req_dstNvIndex[i]); 

      linkManager.addLink(source, destination, null);
    }

    // The loop only gathers links; nothing is processed until this call, which supplies the job
    // handle for the response.
    rsp_jobHandle = linkManager.processLinks();

  }
}
