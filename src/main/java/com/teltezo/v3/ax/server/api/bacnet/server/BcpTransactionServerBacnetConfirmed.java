package com.teltezo.v3.ax.server.api.bacnet.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.BBcpEnumServiceClass;
import com.teltezo.v3.ax.server.enums.BBcpEnumServiceFieldBus;
import com.teltezo.v3.ax.server.enums.bacnet.BBcpEnumBacnetConfirmedServiceChoice;
import com.teltezo.v3.ax.server.enums.bacnet.BBcpEnumBacnetPduType;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.services.bacnet.BBcpServiceBacnetSettings;

import java.io.IOException;

import javax.baja.bacnet.io.ErrorException;

public abstract class BcpTransactionServerBacnetConfirmed extends BcpTransactionServerBacnet {
	
	/**
	 * Passed to applyTemporaryApduTimeoutValues for the length of this transaction.
	 */
	public int req_transactionTimeout;
	
	/**
	 * True while temporary APDU timeout values applied for this transaction must be removed.
	 */
	private boolean retriesUpdated;
	
	public BBcpEnumServiceClass               rsp_serviceClass;
	public BBcpEnumServiceFieldBus            rsp_serviceFieldBus;
	public BBcpEnumBacnetPduType                     rsp_pduType;
	public BBcpEnumBacnetConfirmedServiceChoice      rsp_serviceChoice;
	
	/**
	 * The cast throws ClassCastException unless serviceChoice is a confirmed service choice.
	 */
	protected void initClassResponseFields() {
		rsp_serviceClass = BBcpEnumServiceClass.fieldbus;
		rsp_serviceFieldBus = BBcpEnumServiceFieldBus.bacnet;
		rsp_serviceChoice = (BBcpEnumBacnetConfirmedServiceChoice) serviceChoice;
		rsp_pduType = getResponsePduType();
	}
	
	
	/**
	 * Always returns true, because every path writes a response or throws IOException.
	 */
	public boolean execute() throws IOException {
		try {
			// Only one transaction at a time may apply temporary APDU timeout values.
	    	synchronized (BBcpServiceBacnetSettings.ApduTimeoutLock) {

				// The request is decoded inside super.execute, so the temporary values are applied
				// from readRequestBuffer. The finally block removes them before the lock is released,
				// even if execute throws.
				try {
    				// True means super.execute already wrote an error response, so the normal
    				// response is skipped.
    				if (super.execute()) return true;
				} finally {
				    if (retriesUpdated) BBcpService.getBacnetSettingsInstance().removeTemporaryApduTimeoutValues();
				}
			}
		} catch (ErrorException e) {
			// Caught outside the lock, so the temporary timeout values are already removed when
			// the error PDU is written.
			try {
				writeBacnetError(e.getErrorType().getErrorClass(),
								 e.getErrorType().getErrorCode(),
								 e.getErrorParameters());
			} catch (BcpException e0) {
				e0.printStackTrace();
				throw new IOException();
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException();
		}

		try {
			// Response fields are set only after a successful process, and then encoded.
			initResponseFields();
			writeResponse();
		} catch (BcpException e) {
			e.printStackTrace();
			throw new IOException();
		}
		
		return true;
	}
	
	/**
	 * Applies the client's transaction timeout as soon as it is decoded, before the request is
	 * processed. A true result means temporary values were applied and must be removed.
	 */
	protected void readRequestBuffer() throws BcpException {
		super.readRequestBuffer();
		retriesUpdated = BBcpService.getBacnetSettingsInstance().applyTemporaryApduTimeoutValues(req_transactionTimeout);
	}
	
	protected abstract void writeBacnetError(int errorClass, int errorCode, Object[] trailerParameters) throws BcpException;
	
	protected abstract BBcpEnumBacnetPduType getResponsePduType();
	
	public abstract void initResponseFields();
}
