/*
 * Adds device addressing to confirmed LonWorks server transactions, with request and response
 * copies of the interface name, device handle, subnet id and node id. initClassResponseFields
 * copies each request value into its response field after the base fills the header, so error
 * responses from writeLonworksError echo the addressed device too.
 */
package com.teltezo.v3.ax.server.api.lonworks.server;

public abstract class BcpTransactionServerLonworksConfirmedDevice extends BcpTransactionServerLonworksConfirmed {
    //Copy all info from request to response
    protected void initClassResponseFields()
	{
    		// The base header must be filled first; the device fields are then copied from request
    		// to response by plain assignment.
    		super.initClassResponseFields();
    		rsp_networkInterfaceName = req_networkInterfaceName;
    		rsp_deviceSubnetId = req_deviceSubnetId;
    		rsp_deviceNodeId = req_deviceNodeId;
    		rsp_deviceHandle = req_deviceHandle;
	}
    
    // req_networkInterfaceName logicalNodeInterfaceSelection
    public String req_networkInterfaceName; 
    // req_deviceHandle
    public String req_deviceHandle ;
    public int req_deviceSubnetId;
    public int req_deviceNodeId;
    
    //rsp fields
    // rsp_networkInterfaceName logicalNodeInterfaceSelection
    public String rsp_networkInterfaceName ;
    // rsp_deviceHandle
    public String rsp_deviceHandle ;
    public int rsp_deviceSubnetId;
    public int rsp_deviceNodeId;
    
}
