/*
 * Changes the types of one or more network variables on a device. All request arrays run in
 * parallel and are indexed by position in req_nvIndex. By default, process converts each entry and
 * hands them all to the device parameters' changeNvType, which returns whether the change was
 * reported and a job handle. When the debug feature "legacyChangeType" is active, changeNvType
 * instead builds a single BChangeNvTypeParameter from the first entry only, then submits a
 * BLonChangeNvTypeJob through the job service.
 */
package com.teltezo.v3.ax.server.api.lonworks.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpLonChangeNvTypeJob;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpLonworksDevice;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpSupportLonworksDevice;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpTypeComponent;
import com.teltezo.v3.ax.server.devices.lonworks.BCreateComponentsBits;
import com.teltezo.v3.ax.server.devices.lonworks.Components;
import com.teltezo.v3.ax.server.devices.lonworks.DrfType;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.util.BcpDatabaseUtil;
import com.teltezo.v3.ax.server.util.BcpLonworksUtil;
import com.tridium.lonworks.datatypes.BChangeNvTypeParameter;
import com.tridium.lonworks.netmgmt.BChangeNvTypeAction;
import com.tridium.lonworks.netmgmt.BLonChangeNvTypeJob;
import com.tridium.sys.schema.NActionProperty;

import java.io.IOException;

import javax.baja.job.BJobService;
import javax.baja.lonworks.BINetworkVariable;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BNetworkVariable;
import javax.baja.lonworks.datatypes.BProgramId;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;

public class ConfirmedRequest_nvChangeType extends BcpTransactionServerLonworksConfirmedDevice
{
  //REQUEST FIELDS
  public Integer[] 
    req_nvIndex,
    req_typeComponentIndex,
    req_typeScope,
    req_typeIndex;
    
  public Boolean[] 
    req_typeComponentIsCpNotNci;  

  public String[] 
    req_programId;
  
  //RESPONSE FIELDS
  public boolean
    rsp_isReported;
    
  public String 
    rsp_jobHandle;
    
  /**
  * Initialize response fields
  */
  public void initResponseFields()
  {
    initClassResponseFields();
  }
  
  /**
  * Take action.
  */
  public void process() throws BcpLonException, BcpException
  {
    log.trace("ConfirmedRequestPdu_nvChangeType");
    
    BLonDevice device = BcpLonworksUtil.getLonDeviceFromHandle(req_deviceHandle);
    log.trace("Device:"+device.getName());
    
    if (!BcpDatabaseUtil.isDebugFeatureActive("legacyChangeType"))
    {
      try
      {
        // The other request arrays must be at least as long as req_nvIndex, which sets the size of
        // every converted array.
        int[] nvIdxInt = new int[req_nvIndex.length];
        int[] typeIdxInt = new int[req_nvIndex.length];
        int[] typeScopeInt = new int[req_nvIndex.length];
        BProgramId[] progIdArray = new BProgramId[req_nvIndex.length];
        BBcpTypeComponent[] nvComponentInUse = new BBcpTypeComponent[req_nvIndex.length];
        
        for (int i = 0; i < req_nvIndex.length; i++)
        {
          nvIdxInt[i] = req_nvIndex[i].intValue();
          // The boolean picks a config property or an NCI as the type component, and the index
          // selects which one.
          nvComponentInUse[i] = new BBcpTypeComponent(req_typeComponentIsCpNotNci[i].booleanValue(),req_typeComponentIndex[i].intValue());
          typeIdxInt[i] = req_typeIndex[i].intValue();
          typeScopeInt[i] = req_typeScope[i].intValue();
          
          try
          {
            // An empty program ID string becomes null. A decode failure is reported as an
            // invalid request argument.
            if (req_programId[i].equals("")) 
              progIdArray[i] = null;
            else 
              progIdArray[i] = (BProgramId)BProgramId.DEFAULT.decodeFromString(req_programId[i]);
          }
          catch (IOException e)
          {
            // An unreadable program ID rejects the whole request rather than just this entry.
            throw new BcpException(BBcpEnumErrorCode.invalidRequestArgument);
          }
          catch (Exception e) {}
        }
        
        // One call handles every entry at once; the return value supplies both response fields.
        BBcpSupportLonworksDevice.NvTypeReturnArg args = BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(device).changeNvType(nvIdxInt, typeScopeInt, typeIdxInt, progIdArray, nvComponentInUse);
        rsp_isReported = args.isReported;
        rsp_jobHandle = args.jobHandle;
        
        return;
      }
      catch (BcpLonException e)
      {
        //pass up exception
        throw e;
      }
      catch (Exception e)
      {
        // The BcpException thrown for a bad program ID is caught by this generic catch, so this
        // check rethrows it unchanged. Without it, the request would report internalError instead
        // of invalidRequestArgument.
        if (e instanceof BcpException)
          throw (BcpException)e;
        if (log.isTraceOn()) 
          e.printStackTrace();
          
        throw new BcpException(BBcpEnumErrorCode.internalError);
      }
    }
    else
    {
      changeNvType(device);
      return;
    }
  }
  
  /**
   * Legacy path: uses only the first entry of each request array and leaves rsp_isReported
   * untouched.
   */
  public void changeNvType(BLonDevice device) throws BcpException, BcpLonException
  {
    BChangeNvTypeParameter param = getParameterFromArgument(device); 

    // When no parameter can be built, nothing is submitted and rsp_jobHandle is not set here.
    if (param == null) 
    {
      log.trace("Unable to create BChangeNvTypeParameter from the argument string.");
      return;
    }

    // The device's ChangeNvTypeAction slot is looked up by name and given to the job together with
    // the parameter.
    BChangeNvTypeAction action = (BChangeNvTypeAction) device.get((NActionProperty) device.getSlot("ChangeNvTypeAction"));
    BLonChangeNvTypeJob job = new BLonChangeNvTypeJob(device, param, action);
    
    //asynchronous, gotta note job ordinal.
    try
    {
      // A submission exception is only printed, and the handle below is still read and returned.
      BJobService theService = (BJobService)Sys.getService(BJobService.TYPE);
      theService.submitAction(job);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    
    log.trace(new StringBuffer("Change NV type job submited with the handle: ").append(job.getHandle().toString()).toString());
   
    this.rsp_jobHandle = job.getHandle().toString();
  }
  
  /**
  * Build the change NV type parameter from the first entry of the request.
  */
  private final BChangeNvTypeParameter getParameterFromArgument(BLonDevice device) throws BcpException, BcpLonException
  {
    // Entries beyond index 0 are ignored on this path.
    int nvIdx = req_nvIndex[0].intValue();
    int drfTypeScope = req_typeScope[0].intValue();
    int drfTypeIndex = req_typeIndex[0].intValue();

    try
    {
      // On BBcpLonworksDevice instances, the NV or NCI component for the index is found or created
      // first. Its config property components are then built, so the type SCPTs can be read below.
      if (device.getType().is(BBcpLonworksDevice.TYPE))
      {
        BINetworkVariable cpOrNci = Components.findNvNci(device, nvIdx, true);
        BNetworkVariable nv = (BNetworkVariable)(cpOrNci == null ? ((BBcpLonworksDevice) device).getBcpParameters().createNvNciComponent(nvIdx) : cpOrNci);
        ((BBcpLonworksDevice) device).getBcpParameters().executeBuild(BCreateComponentsBits.cps,new BComponent[]{nv},true); 
      }

      //make DrfType
      BProgramId progId = (BProgramId)BProgramId.DEFAULT.decodeFromString(req_programId[0]);
      // The type is defined by the request's program ID, scope and index together.
      DrfType drfType = DrfType.make(progId, req_typeScope[0].intValue(), req_typeIndex[0].intValue());
      
      // The NV data for the new type is resolved against the device's own program ID, together
      // with the type SCPTs of this single NV.
      return BBcpLonChangeNvTypeJob.makeNvTypeParam(drfType.getNvLonData(device.getDeviceData().getProgramId()), nvIdx, BBcpLonChangeNvTypeJob.getTypeScpts(device,new int[]{nvIdx})[0], drfTypeScope, drfTypeIndex);
    }
    catch(IOException e)
    {
      // Program ID decode failures become invalidRequestArgument; any other exception in this
      // method becomes internalError.
      throw new BcpException(BBcpEnumErrorCode.invalidRequestArgument);
    }
    catch(Exception e)
    {     
      throw new BcpException(BBcpEnumErrorCode.internalError);
    }
  }
}
