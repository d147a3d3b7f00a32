package com.teltezo.v3.ax.server.api.lonworks.server;

import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpSupportLonworksDevice;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonErrorCode;
import com.teltezo.v3.ax.server.util.BcpLonworksUtil;

import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.util.LonFile;

/**
 * Writes the request bytes into a numbered LON file of the device, starting at req_startPosition.
 * All failures reach the caller as BcpLonException.
 */
public class ConfirmedRequest_ftpWrite extends BcpTransactionServerLonworksConfirmedDevice
{
  
  //REQUEST FIELDS
  public int 
    req_fileIndex, 
    req_startPosition;
   
  public ByteArray 
    req_ftpData;
  
  public void initResponseFields()
  {
    initClassResponseFields();
  }
  
  public void process() throws BcpLonException, BcpException
  {
    log.trace("ConfirmedRequestPdu_ftpWrite");
    
    BLonDevice device = BcpLonworksUtil.getLonDeviceFromHandle(req_deviceHandle);
    
    log.trace("Device:"+device.getName()+" index:"+req_fileIndex+", Start,len:"+req_startPosition+','+req_ftpData.getBytes().length);
    
    // V3-compatible devices go through the device parameters' retrying writer. Other devices use
    // LonFile.write directly.
    boolean useAxLon = BBcpSupportLonworksDevice.isBcpV3Compatible(device);
    if(useAxLon)
    {
      //If someone sent us bad device parameters (that we were able to decode
      //into an AX Lon device), then don't do too much more work.
      BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(device).checkInitialized(false);
    }
    
    try
    {
      LonFile lfile = null;
      //make sure that only 1 file is being accessed at a time
      synchronized(BBcpSupportLonworksDevice.getFtpLockGlobal())
      {
        // The lookup sits inside the global lock. Writes to any file on any device are serialized,
        // not only writes to the same file.
        lfile = BBcpSupportLonworksDevice.getLonFile(device, req_fileIndex);
        
        if (lfile == null) 
          throw new BcpLonException(BBcpEnumLonErrorCode.lonFileDoesNotExist);
        
        log.trace("FTP Write begins");
        
        //use fixed writer if AX Lon copy of device
        if (useAxLon)
        {
          BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(device).fptWriteRetries(lfile, req_ftpData.getBytes() , req_startPosition);
        }
        else
        {
          lfile.write(req_ftpData.getBytes(), req_startPosition);
        }
      }
    }
    catch (BcpLonException e)
    {
      if (log.isTraceOn()) 
        e.printStackTrace();
          
      throw e;
    }
    catch (Exception e)
    {
      // Any other failure becomes the generic lonFileReadWriteError. Its stack trace is printed
      // whatever the trace level.
      e.printStackTrace();
      
      throw new BcpLonException(BBcpEnumLonErrorCode.lonFileReadWriteError);
    } 
  }
}
