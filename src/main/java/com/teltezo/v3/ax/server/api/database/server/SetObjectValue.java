package com.teltezo.v3.ax.server.api.database.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;

/**
 * Service setObjectValue Sets the value at a specified object path.
 */
public class SetObjectValue extends BcpTransactionServerDatabase {

	public String req_bcpObjectHandle;
	public String req_path;
	public String req_objectValue;
	
	@Override
	public void process() throws BcpException {
    	req_bcpObjectHandle = req_bcpObjectHandle.toLowerCase();
    	BcpDatabaseObjectManager manager = new BcpDatabaseObjectManager(req_bcpObjectHandle);
		manager.setObjectValue(req_path, req_objectValue);
	}

	/*-
{
 
 
 
 class SetObjectValue
    {
    properties
        {
        req_bcpObjectHandle  : String      // BCP object handle of containing object
        req_path             : String      // Object path
        req_objectValue      : String      // String encoded format of new values to change
        }
    }
}-*/

}
