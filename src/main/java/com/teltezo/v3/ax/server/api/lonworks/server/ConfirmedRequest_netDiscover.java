/*
 * Starts a LonWorks device discovery job on the network named by req_networkHandle and returns the
 * job's handle straight away. The network interface name from the request is echoed back in the
 * response.
 */
package com.teltezo.v3.ax.server.api.lonworks.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.util.BcpLonworksUtil;
import com.tridium.lonworks.netmgmt.BLonDiscoverJob;

import javax.baja.lonworks.BLonNetwork;

public class ConfirmedRequest_netDiscover extends BcpTransactionServerLonworksConfirmed
{
  //REQUEST FIELDS
  public String 
    req_networkInterfaceName, 
    req_networkHandle;
  
  //RESPONSE FIELDS
  public String    
    rsp_networkInterfaceName, 
    rsp_jobHandle;
    
  /**
  * Initialize response class fields.
  */
  public void initResponseFields()
  {
    initClassResponseFields();
    // The echo is set during response initialization, so it is present even if process fails.
    rsp_networkInterfaceName = req_networkInterfaceName;
  }
  
  /**
  * Take action requested by the fields.
  */
  public void process() throws BcpLonException, BcpException
  {
    BLonNetwork theNetwork = BcpLonworksUtil.getLonNetworkFromHandle(req_networkHandle);    
    BLonDiscoverJob job = new BLonDiscoverJob(theNetwork.getLonNetmgmt());
    
    //asynchronous, gotta note job ordinal.
    job.submit(null);
    // The handle identifies the asynchronous job, which may still be running when the response is
    // sent.
    this.rsp_jobHandle = job.getHandle().toString();
  } 
}
