package com.teltezo.v3.ax.server.api.database.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.util.BcpDbFileUtil;

/**
 *  MakeFolder class
 *  Service makeFolder
 *  Create a new folder
 */
public class MakeFolder extends BcpTransactionServerDatabase {

    public String req_dirPath;

	@Override
    public void process() throws BcpException {
        BcpDbFileUtil.makeDir(req_dirPath);
    }

    /*-
{
 
 class MakeFolder
   {
   properties
     {
     req_dirPath : String      // New directory path
     }
   }

}-*/


}
