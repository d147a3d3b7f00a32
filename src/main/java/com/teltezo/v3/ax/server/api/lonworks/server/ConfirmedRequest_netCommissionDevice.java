/*
 * Commissions a batch of LonWorks devices named by handle and returns the handle of the job that
 * does the work. process walks the handles in order and fills four parallel arrays, one slot per
 * device: subnet/node address, neuron ID, alias table size and NV table size. These arrays and the
 * two request flags go to a BBcpLonCommissionJob on the network of the first device. The job runs
 * asynchronously, so the response carries only its handle, not the result.
 */
package com.teltezo.v3.ax.server.api.lonworks.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpLonCommissionJob;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpSupportLonworksDevice;
import com.teltezo.v3.ax.server.devices.lonworks.LonDeviceTemplate;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonErrorCode;
import com.teltezo.v3.ax.server.util.BcpLonworksUtil;
import com.tridium.lonworks.datatypes.BCommissionParameter;

import javax.baja.job.BJob;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.datatypes.BNeuronId;
import javax.baja.lonworks.datatypes.BSubnetNode;

public class ConfirmedRequest_netCommissionDevice extends BcpTransactionServerLonworksConfirmed
{
  //REQUEST FIELDS
  public String[]
    req_deviceHandle,            
    req_neuronId;
  
  /**
   * Both flags are passed unchanged to the commissioning job.
   */
  public boolean 
    req_verifyAndUnbindNv,
    req_clearAliasTable;

  //RESPONSE FIELDS
  public String 
    rsp_jobHandle;
  
  /**
  * Initialize response class fields
  */
  public void initResponseFields()
  {
    initClassResponseFields();
  }
  
  /**
  * Take requested action
  */
  public void process() throws BcpLonException, BcpException
  {
    // All four arrays are sized by req_deviceHandle, so req_neuronId must have at least as many
    // entries; slot i in each array belongs to handle i.
    BSubnetNode[] commSet = new BSubnetNode[req_deviceHandle.length];
    BNeuronId[] neuronArray = new BNeuronId[req_deviceHandle.length];
    int[] aliasTableSizes = new int[req_deviceHandle.length];
    int[] nvTableSizes = new int[req_deviceHandle.length];
    
    // At least one handle is required. The network comes from the first device only, and this
    // lookup sits outside the per-device try, so its failure is not turned into badArgument.
    BLonNetwork theNetwork = BcpLonworksUtil.getLonDeviceFromHandle(req_deviceHandle[0]).getLonNetwork();
    
    for (int i = 0; i < req_deviceHandle.length; i++)
    {
      try
      {
        BLonDevice device = BcpLonworksUtil.getLonDeviceFromHandle(req_deviceHandle[i]);
        // Only devices that use the V3 store are accepted. The BcpException thrown here is
        // rethrown unchanged at the catch below.
        if (!BBcpSupportLonworksDevice.useV3Store(device))
        {
          throw new BcpException(BBcpEnumErrorCode.notBcpV3Device);
        }
        
        try
        {
          // If the template or its tables can't be read, both sizes for this device become -1 and
          // commissioning goes ahead anyway.
          LonDeviceTemplate deviceTemplate = BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(device).getDeviceTemplate();
          aliasTableSizes[i] = deviceTemplate.getAliasCount();
          // The NV table size counts NVs plus NCIs; for example, 12 NVs and 3 NCIs give 15.
          nvTableSizes[i] = deviceTemplate.getNvs().length + deviceTemplate.getNcis().length;
        }
        catch(Exception e)
        {
          aliasTableSizes[i] = -1;
          nvTableSizes[i] = -1;
        }
        
        BSubnetNode lonDeviceDeviceData = device.getDeviceData().getSubnetNodeId();
        commSet[i] = BSubnetNode.make(lonDeviceDeviceData.getSubnetId(), lonDeviceDeviceData.getNodeId());
        // A neuron ID string that fails to decode reaches the generic catch and becomes
        // badArgument. The decoded ID is also written into the device data before any job runs.
        neuronArray[i] = (BNeuronId)(BNeuronId.DEFAULT.decodeFromString(req_neuronId[i]));
        device.getDeviceData().setNeuronId(neuronArray[i]);
        
        log.trace("Commissioning node:"+lonDeviceDeviceData.getNodeId()+", subnet:"+lonDeviceDeviceData.getSubnetId()+" net:"+theNetwork.getName()+" nid:"+neuronArray[i].encodeToString());
      }
      catch (BcpException e)
      {
        throw e;
      }
      catch (Exception e)
      {
        if (log.isTraceOn()) 
          e.printStackTrace();
            
        // Any non-BCP failure for any device aborts the whole request before a job is created.
        throw new BcpLonException(BBcpEnumLonErrorCode.badArgument);
      }
    }
    
    BCommissionParameter commParam = new BCommissionParameter(commSet);

    BJob job = new BBcpLonCommissionJob(theNetwork.getLonNetmgmt(),commParam,neuronArray,nvTableSizes,aliasTableSizes,req_verifyAndUnbindNv,req_clearAliasTable);
    
    //asynchronous, gotta note job ordinal.
    job.submit(null);
    // The handle is read right after submit, so it is returned whether or not the job has
    // finished.
    this.rsp_jobHandle = job.getHandle().toString();
  }
}
