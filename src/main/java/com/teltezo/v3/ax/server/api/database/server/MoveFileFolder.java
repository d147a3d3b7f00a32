package com.teltezo.v3.ax.server.api.database.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.util.BcpDbFileUtil;

/**
 * Service moveFileFolder Move a file or folder to a new location and name on
 * the station.
 */
public class MoveFileFolder extends BcpTransactionServerDatabase {

    public String req_source;
    public String req_destination;

	@Override
    public void process() throws BcpException {
    	BcpDbFileUtil.move(req_source, req_destination);
    }

    /*-
{
 
 
 
 class MoveFileFolder
    {
    properties
        {
        req_source      : String      // Path to source file or folder
        req_destination : String      // Path to destination
        }
    }
}-*/


}
