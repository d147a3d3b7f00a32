package com.teltezo.v3.ax.server.api.database.server;

import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.util.BcpDbFileUtil;

/**
 * Service readFile Retrieves the contents of a file on the station.
 *
 */
public class ReadFile extends BcpTransactionServerDatabase {

	public String req_fileName;
	public ByteArray rsp_imageData;

	@Override
	public void process() throws BcpException {
		rsp_imageData = new ByteArray(BcpDbFileUtil.readFile(req_fileName));
	}

    /*-
{
 
 class ReadFile
   {
   properties
     {
     req_fileName  : String      // File name
     rsp_imageData : ByteArray   // Contents of file
     }
   }
}-*/


}
