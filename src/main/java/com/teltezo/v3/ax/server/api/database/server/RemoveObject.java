package com.teltezo.v3.ax.server.api.database.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;

/**
 * Service removeObject Removes a device or network from station's database.
 */


public class RemoveObject extends BcpTransactionServerDatabase {

	public String req_bcpObjectHandle;
	public String req_path;

	@Override
    public void process() throws BcpException {
		req_bcpObjectHandle = req_bcpObjectHandle.toLowerCase();
    	new BcpDatabaseObjectManager(req_bcpObjectHandle).removeObject(req_path);
    }

    /*-
{
 
 
 
 class RemoveObject
   {
   properties
     {
     req_bcpObjectHandle : String      // BCP object handle of containing object
     req_path            : String      // Specific object path
     }
   }
}-*/


}
