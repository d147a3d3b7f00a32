/*
 * Reads the listed network variables from one device in request order and fills a raw value and a
 * result code for each entry. Each read may be retried up to ntries times. Once an entry still
 * fails on its last try, every later entry is left unread and is reported as unprocessed with an
 * empty value.
 */
package com.teltezo.v3.ax.server.api.lonworks.server;

import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.devices.lonworks.BcpNetworkVariable;
import com.teltezo.v3.ax.server.devices.lonworks.GetValueReturnArg;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonErrorCode;
import com.teltezo.v3.ax.server.util.BcpLonworksUtil;

import javax.baja.lonworks.BLonDevice;

/**
 * Read multiple lonworks network variables.
 */
public class ConfirmedRequest_nvRead extends BcpTransactionServerLonworksConfirmedDevice {

  /////////////////////
  // REQUEST 
  /////////////////////
  public Integer []req_nvIndex;
  public Boolean []req_auth;

  ///////////////////// 
  // RESPONSE
  /////////////////////
  
  public ByteArray []rsp_rawValue;
  public BBcpEnumLonErrorCode []rsp_resultCode;
  
  ////////////////////
  // METHODS
  ////////////////////

  public void initResponseFields() {
    initClassResponseFields(); 
  }

  public void process() throws BcpLonException, BcpException {

    // Set by the first entry whose last try is not ok, and never cleared for the rest of the loop.
    boolean skipNext = false;
    int size = req_nvIndex.length;
    rsp_resultCode = new BBcpEnumLonErrorCode[size];
    rsp_rawValue = new ByteArray[size];
    BLonDevice lonDevice = BcpLonworksUtil.getLonDeviceFromHandle(req_deviceHandle);
    for (int i=0; i < size; i++) {
      if (!skipNext) {
        for (int j = 0; j < ntries; j++) {
          try {
            // req_auth must be at least as long as req_nvIndex; a shorter array throws inside this
            // try and ends the whole request as internalError.
            GetValueReturnArg result = BcpNetworkVariable.getNvNciValue(lonDevice, req_nvIndex[i], req_auth[i], false);
            rsp_rawValue[i] = result.result;
            rsp_resultCode[i] = result.resultCode;
          } catch (BcpLonException lon) {
            rsp_rawValue[i] = new ByteArray(new byte[0]); 
            rsp_resultCode[i] = lon.getErorCode();
          } catch (Exception exc) {
            if (log.isTraceOn()) 
              exc.printStackTrace();
            // Only lonworks errors are recorded per entry; any other failure aborts the request
            // instead.
            throw new BcpException(BBcpEnumErrorCode.internalError);
          }
          if(!rsp_resultCode[i].equals(BBcpEnumLonErrorCode.ok)) {
            // With ntries at 1, the first failure reaches this point at once. For example, indices
            // [3, 7, 9] where only 7 fails give [ok, 7's error, unprocessed].
            if ((j + 1) >= ntries) {
              skipNext = true;
              break;
            }
          } else
            break;
        }
      } else {
        rsp_rawValue[i] = new ByteArray(new byte[0]); 
        rsp_resultCode[i] = BBcpEnumLonErrorCode.unprocessed;
      }
    }
  }

  /**
   * A value of one means no retry; a higher value repeats a failed read before the loop moves to
   * the next entry.
   */
  private static int ntries = 1;
}
