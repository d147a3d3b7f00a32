package com.teltezo.v3.ax.server.api.database.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpProtocolVersion;

/**
 * Service getObjectValue Retrieves the current value for a specified slot
 * path.
 */
public class GetObjectValue extends BcpTransactionServerDatabase {

	/**
	 * min_refresh
	 * Minimum protocol version for the refresh request.
	 */
    public static final BcpProtocolVersion min_refresh = new BcpProtocolVersion(3, 6);

    public String req_bcpObjectHandle;
    public String req_path;
    public boolean req_refresh;
    public String rsp_value;

	@Override
    public void process() throws BcpException {
    	req_bcpObjectHandle = req_bcpObjectHandle.toLowerCase();
    	BcpDatabaseObjectManager dbObjectManager = new BcpDatabaseObjectManager(req_bcpObjectHandle);
        rsp_value = dbObjectManager.getObjectValue(req_path, req_refresh);
    }
    
    /*-
{
     class GetObjectValue
     {
     properties
       {
       req_bcpObjectHandle : String           // Bcp handle of object
       req_path            : String           // Specific object path
       req_refresh         : boolean          // Refresh value
       rsp_value           : String           // Current value
       }
     }
}-*/

}
