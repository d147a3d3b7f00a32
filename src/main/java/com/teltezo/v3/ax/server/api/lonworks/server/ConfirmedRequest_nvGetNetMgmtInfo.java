/*
 * Reports network management info for a list of network variables on one device: type index, type
 * scope, program ID, selector and a result code for each entry. Values come from the V3 device
 * store when the device uses it, and otherwise from the NV components. Either way, the selector
 * can be read live from the device on request. Entries are handled in order, and once one fails,
 * every later entry is marked unprocessed. A LonException affects only its own entry, but any
 * other exception fails the whole request.
 */
package com.teltezo.v3.ax.server.api.lonworks.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpSupportLonworksDevice;
import com.teltezo.v3.ax.server.devices.lonworks.Components;
import com.teltezo.v3.ax.server.devices.lonworks.NvDataDynamic;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonErrorCode;
import com.teltezo.v3.ax.server.util.BcpDatabaseUtil;
import com.teltezo.v3.ax.server.util.BcpLonworksUtil;
import com.tridium.lonworks.util.NmUtil;

import java.io.IOException;

import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BNetworkVariable;
import javax.baja.lonworks.LonException;
import javax.baja.lonworks.datatypes.BNvConfigData;

public class ConfirmedRequest_nvGetNetMgmtInfo extends BcpTransactionServerLonworksConfirmedDevice
{
  //REQUEST FIELDS
  public Integer[] 
    req_nvIndex;
    
  public Boolean[] 
    req_fromDevice, 
    req_auth;
  
  //RESPONSE FIELDS
  public Integer[] 
    rsp_typeIndex,
    rsp_typeScope,
    rsp_selector;
    
  public BBcpEnumLonErrorCode[] 
    rsp_resultCode;  
    
  public String[] 
    rsp_programId;

  /**
  * Initialize response class fields.
  */
  public void initResponseFields()
  {
    initClassResponseFields();
  }
  
  /**
  * Take requested action.
  */
  public void process() throws BcpLonException, BcpException
  {
    log.trace("ConfirmedRequestPdu_nvGetNetMgmtInfo");
    
    boolean error = false;
    
    // req_fromDevice and req_auth are read at the same positions, so they must be at least as long
    // as req_nvIndex.
    int size = req_nvIndex.length;
    rsp_resultCode = new BBcpEnumLonErrorCode[size];
    rsp_typeIndex = new Integer[size];
    rsp_typeScope = new Integer[size];
    rsp_programId = new String[size];
    rsp_selector = new Integer[size];
    
    BLonDevice device = BcpLonworksUtil.getLonDeviceFromHandle(req_deviceHandle);
    
    // The device's program ID is the default for every entry.
    String progIdStr = ""; // if using Lon Device, default program id
    try
    {
      progIdStr = device.getDeviceData().getProgramId().encodeToString();
    }
    catch (IOException e) {}
    
    // An encode failure leaves the string empty, and so does an empty encoding. Either way the
    // request fails before any entry is processed.
    if (progIdStr.equals("")) 
      throw new BcpLonException(BBcpEnumLonErrorCode.deviceHasNoProgramId);
  
    for(int i=0; i<size; i++)
    {
      // Unprocessed or failed entries keep -1 for their numbers and the device program ID.
      rsp_typeIndex[i] = new Integer(-1);
      rsp_typeScope[i] = new Integer(-1);
      rsp_selector[i] = new Integer(-1);
      rsp_programId[i] = progIdStr;
      
      try
      {
        //if we've encountered an error, don't attempt to get anymore data.
        if (error)
        {
          // For example, if entry 1 fails, entry 0 keeps ok and entries 2 onward are marked
          // unprocessed.
          rsp_resultCode[i] = BBcpEnumLonErrorCode.unprocessed;
          continue;
        }
        
        if (BBcpSupportLonworksDevice.useV3Store(device))
        {
          log.trace("Type scope, index from bcp store");
          
          NvDataDynamic dynData = BBcpSupportLonworksDevice.getDeviceStorage(device).getNvDataMap().retrieveNvData(req_nvIndex[i]);
          
          if (dynData == null)
          {
            // An index missing from the store fails this entry and stops all later ones.
            rsp_resultCode[i] = BBcpEnumLonErrorCode.notInDatabase;
            error = true;
            continue;
          }
          
          rsp_typeIndex[i] = new Integer(dynData.getDrfType().getTypeIndex());
          rsp_typeScope[i] = new Integer(dynData.getDrfType().getTypeScope());
          
          // A type that carries its own program ID overrides the device default.
          if (!dynData.getDrfType().getTypePidStr().equals("")) 
            rsp_programId[i] = dynData.getDrfType().getTypePidStr();
            
          if (req_fromDevice[i].booleanValue())
          {
            log.trace(new StringBuffer("Selector from device, index = ").append(req_nvIndex[i]).toString());
          
            // Queries the device over the network, using the authentication flag and the device's
            // extended addressing. A communication failure is reported as
            // lonExplicitTransactionError for this entry.
            BNvConfigData nvData = NmUtil.queryNvConfigData(device.lonComm(), device.getSubnetNodeAddress(), req_nvIndex[i].intValue(), req_auth[i].booleanValue(), device.isExtended()); 
            rsp_selector[i] = new Integer(nvData.getSelector());
          }
          else
          {
            rsp_selector[i] = new Integer(dynData.getSelector());
          }
          
          if (BcpDatabaseUtil.isDebugFeatureActive("nvGetNetMgmtInfo_unboud"))
          {
            // With this debug feature, the selector becomes 16383 minus the NV index; for example,
            // index 5 gives 16378.
            rsp_selector[i] = new Integer(16383 - req_nvIndex[i].intValue());
          }
        }
        else
        {
          log.trace("Type scope, index from network variable");
    
          BNetworkVariable nv = Components.findNv(device, req_nvIndex[i].intValue(), true);
        
          if (nv == null)
          {
            rsp_resultCode[i] = BBcpEnumLonErrorCode.notInDatabase;
            error = true;
            continue;
          }
          
          rsp_typeIndex[i] = new Integer(nv.getSnvtType());
          // The component path has no scope information, so 0 is reported.
          rsp_typeScope[i] = new Integer(0); //don't have any better info
          
          if (req_fromDevice[i].booleanValue())
          { 
            log.trace(new StringBuffer("Selector from device, index = ").append(req_nvIndex[i]).toString());
          
            BNvConfigData nvData = NmUtil.queryNvConfigData(device.lonComm(), device.getSubnetNodeAddress(), req_nvIndex[i].intValue(), req_auth[i].booleanValue(), device.isExtended()); 
            rsp_selector[i] = new Integer(nvData.getSelector());
          }
          else
          {
            // Without a device query, the selector comes from the component's stored config data.
            rsp_selector[i] = new Integer(nv.getNvConfigData().getSelector());
          }
        }
        
        rsp_resultCode[i] = BBcpEnumLonErrorCode.ok;
      }
      catch (LonException e)
      {
        if (log.isTraceOn()) 
          e.printStackTrace();
            
        // The error flag is set just after this, so later entries are still marked unprocessed.
        rsp_resultCode[i] = BBcpEnumLonErrorCode.lonExplicitTransactionError;
      }
      catch (Exception e)
      {
        if (log.isTraceOn()) 
          e.printStackTrace();
          
        throw new BcpException(BBcpEnumErrorCode.internalError); 
      }
      
      // Any result other than ok stops processing of the remaining entries.
      if (!rsp_resultCode[i].equals(BBcpEnumLonErrorCode.ok))
        error = true;
    }
  }
}
