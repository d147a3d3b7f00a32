/*
 * Writes raw values to the listed network variables on one device in request order and reports a
 * result code for each entry, with no retry. After the first non-ok code, the remaining entries
 * are not written and are returned as unprocessed.
 */
package com.teltezo.v3.ax.server.api.lonworks.server;

import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.devices.lonworks.BcpNetworkVariable;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonErrorCode;
import com.teltezo.v3.ax.server.util.BcpLonworksUtil;

import javax.baja.lonworks.BLonDevice;

public class ConfirmedRequest_nvWrite extends BcpTransactionServerLonworksConfirmedDevice {

  /////////////////////
  // REQUEST 
  /////////////////////

  public Integer []req_nvIndex;
  public ByteArray []req_rawValue;
  public Boolean []req_auth;

  ///////////////////// 
  // RESPONSE
  /////////////////////

  public BBcpEnumLonErrorCode []rsp_resultCode;

  ////////////////////
  // METHODS
  ////////////////////

  public void initResponseFields() {
    initClassResponseFields();
  }

  public void process() throws BcpLonException, BcpException {

    boolean skipNext = false;
    int size = req_nvIndex.length;
    rsp_resultCode = new BBcpEnumLonErrorCode[size];

    BLonDevice lonDevice = BcpLonworksUtil.getLonDeviceFromHandle(req_deviceHandle);

    for (int idx = 0; idx < size; idx++) {
      try {
        if (!skipNext) {
          // req_rawValue and req_auth must match req_nvIndex in length; a short array or a null
          // value is caught below and becomes internalError for the whole request.
          BcpNetworkVariable.setNvNciValueToDevice(lonDevice, req_nvIndex[idx], req_rawValue[idx].getBytes(), req_auth[idx]);
          rsp_resultCode[idx] = BBcpEnumLonErrorCode.ok;
        } else 
          rsp_resultCode[idx] = BBcpEnumLonErrorCode.unprocessed;
      } catch (BcpLonException lon) {
        rsp_resultCode[idx] = lon.getErorCode();
      }
      catch (Exception exc) {
        if (log.isTraceOn()) exc.printStackTrace();
        throw new BcpException(BBcpEnumErrorCode.internalError);
      }
      // For example, three writes where the first fails give [that error, unprocessed,
      // unprocessed]. Unprocessed entries also reach this check, which only keeps the flag set.
      if(!rsp_resultCode[idx].equals(BBcpEnumLonErrorCode.ok)) {
        skipNext = true;
      }
    }
  }
}
