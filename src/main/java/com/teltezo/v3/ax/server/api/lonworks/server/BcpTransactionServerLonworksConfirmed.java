/*
 * Confirmed LonWorks server transaction. execute delegates to the base: if the base already wrote
 * a notification it stops there, and a BcpLonException is written as a LonWorks errorResponse. On
 * success it fills the subclass's response fields, sets the result code to ok and calls
 * writeResponse. Other failures surface as IOException.
 */
package com.teltezo.v3.ax.server.api.lonworks.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.enums.BBcpEnumServiceClass;
import com.teltezo.v3.ax.server.enums.BBcpEnumServiceFieldBus;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonErrorCode;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonworksConfirmedServiceChoice;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonworksPrimitiveType;
import com.teltezo.v3.ax.server.stack.BcpEncode;

import java.io.IOException;

import javax.baja.io.ByteBuffer;

public abstract class BcpTransactionServerLonworksConfirmed extends BcpTransactionServerLonworks {

    protected void initClassResponseFields()
	{
		this.rsp_serviceClass = BBcpEnumServiceClass.fieldbus;
		this.rsp_serviceFieldBus = BBcpEnumServiceFieldBus.lonworks;
	
		// The cast to a confirmed service choice throws ClassCastException if serviceChoice holds
		// any other type.
		this.rsp_serviceChoice = (BBcpEnumLonworksConfirmedServiceChoice) this.serviceChoice;
		this.rsp_pduType = getResponsePduType();
	}
    
    
    public boolean execute() throws IOException{
	    try {
			// True means the base already wrote a tunnel notification, so nothing more is written.
			if( super.execute()) return true;
		} catch(BcpLonException lx){
			try {
			    if(log.isTraceOn())
		            lx.printStackTrace();
			    writeLonworksError(lx.getErorCode());
				return true;
			} catch (BcpException e) {
				e.printStackTrace();
				throw new IOException();
			}
		}
		catch(Exception e){
			e.printStackTrace();
			throw new IOException();
		}
	    
	    //write the ok response
	    try {
	    	
		    initResponseFields();
			// Set after initResponseFields, so ok replaces any result code the subclass assigned
			// there.
			rsp_resultCode = BBcpEnumLonErrorCode.ok;
		    writeResponse();
		    return true;
		} catch (BcpException e) {
			e.printStackTrace();
			throw new IOException();
		}
    }	
    /**
     * Initialise the response fields
     */
    public abstract void initResponseFields();
    
    /**
     * Get the PDU Type that is used for the response
     */
	protected BBcpEnumLonworksPrimitiveType getResponsePduType(){
		// Default response PDU type read by initClassResponseFields; subclasses may override it.
		return BBcpEnumLonworksPrimitiveType.response;
	}
    
    /**
     * Writes service class, field bus, errorResponse, service choice and the LonWorks error code.
     * The errorResponse type is written in place of rsp_pduType, which is filled but not used
     * here.
     */
    private final void writeLonworksError(BBcpEnumLonErrorCode code) throws BcpException
    {
		log.trace(new StringBuffer("writeLonworksError, code= ").append(code).toString());
    	initClassResponseFields();
        ByteBuffer buffer = this.getResponseBuffer();
    	//write service class
		BcpEncode.write(buffer, rsp_serviceClass);
		//write service bus
		BcpEncode.write(buffer, rsp_serviceFieldBus);
	
		BcpEncode.write(buffer, BBcpEnumLonworksPrimitiveType.errorResponse);
		BcpEncode.write(buffer, rsp_serviceChoice);
		//write the error code
		BcpEncode.write(buffer, code);
    }
    public BBcpEnumServiceClass rsp_serviceClass;
    public BBcpEnumServiceFieldBus rsp_serviceFieldBus;
    // rsp_pduType
    public BBcpEnumLonworksPrimitiveType rsp_pduType;
    public BBcpEnumLonworksConfirmedServiceChoice rsp_serviceChoice;
    // rsp_resultCode   
    public BBcpEnumLonErrorCode rsp_resultCode;
}
