/*
 * Creates LonWorks bindings between network variables: one link per destination entry, all
 * collected in a LinkManager. Each entry's service type becomes a link type, unless the service
 * settings force a default binding type. processLinks then runs the batch and its return value is
 * sent back as the job handle. The network interface name is echoed in the response.
 */
package com.teltezo.v3.ax.server.api.lonworks.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.devices.lonworks.LinkManager;
import com.teltezo.v3.ax.server.devices.lonworks.LinkNode;
import com.teltezo.v3.ax.server.services.BBcpService;

import javax.baja.lonworks.enums.BLonLinkType;

public class ConfirmedRequest_nvLinkAdd extends BcpTransactionServerLonworksConfirmed
{
  //REQUEST FIELDS
  public String 
    req_networkInterfaceName;
    
  public Integer[] 
    req_srcNodeId, 
    req_srcSubnetId,
    req_srcNvIndex,
    req_dstNodeId, 
    req_dstSubnetId,
    req_dstNvIndex,
    req_serviceType, 
    req_repeatTimerOrdinal, 
    req_receiveTimerOrdinal, 
    req_transmitTimerOrdinal, 
    req_retries;

  public Boolean[] 
    req_priority, 
    req_authenticated;
  
  public String[] 
    req_srcDeviceHandle, 
    req_dstDeviceHandle;
  
  //RESPONSE FIELDS
  public boolean
    rsp_isReported;
    
  public String    
    rsp_networkInterfaceName, 
    rsp_jobHandle;
    
  /**
  * Initialize response class fields
  */
  public void initResponseFields()
  {
    initClassResponseFields();
    rsp_networkInterfaceName = req_networkInterfaceName;
  }
  
  /**
  * Take requested action.
  */
  public void process() throws BcpLonException, BcpException
  {
    LinkManager theLinkManager = new LinkManager();
    
    // The destination list sets the number of links; each destination array is read at the same
    // position.
    int nLinks = req_dstDeviceHandle.length;
    for (int i = 0; i < nLinks; i++)
    {
      BLonLinkType linkType = null;
      
      int servType = req_serviceType[i].intValue();
      // A service type of -1 leaves linkType null, and that null is passed to addLink as is.
      if (servType!=-1)
      {
        //check if bcs settings specify force binding
        if (BBcpService.getLonworksSettingsInstance().getForceBindingLinkType())
        {
          //get bcs settings default binding type
          linkType = BBcpService.getLonworksSettingsInstance().getBindingLinkType();
        }
        else
        {
          // The mapping is: 0 gives critical, 1 gives reliable, 2 gives standard, and any other
          // value also gives reliable.
          if (servType==0)
          {
            linkType = BLonLinkType.critical;
          }
          else if(servType==2)
          {
            linkType = BLonLinkType.standard;
          }
          else if (servType==1)
          {
            linkType = BLonLinkType.reliable;
          }
          else
          {
            linkType = BLonLinkType.reliable; //defaulting to...
          }
        }
      }
      
      //a single source is linked to every destination unless the lists match
      int srcIndex = 0;
      // With equal list lengths, source i pairs with destination i. Otherwise source 0 is used for
      // every destination; for example, one source and three destinations give three links from
      // that source.
      if(req_srcDeviceHandle.length == req_dstDeviceHandle.length)
      {
        srcIndex = i;
      }
      
      theLinkManager.addLink(new LinkNode(null,req_srcDeviceHandle[srcIndex],req_srcNvIndex[srcIndex].intValue()), 
                             new LinkNode(null,req_dstDeviceHandle[i],req_dstNvIndex[i].intValue()), linkType);
    }
        
    // The links are only collected until this call, which processes them all and supplies the
    // handle.
    rsp_jobHandle = theLinkManager.processLinks();
  } 
}
