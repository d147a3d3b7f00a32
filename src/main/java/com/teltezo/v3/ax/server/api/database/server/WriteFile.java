package com.teltezo.v3.ax.server.api.database.server;

import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.util.BcpDbFileUtil;

/**
 * Service writeFile Writes the contents of a file on the station.
 */
public class WriteFile extends BcpTransactionServerDatabase {

	public String req_fileName;
	public ByteArray req_imageData;
	public boolean req_create;
	
	@Override
    public void process() throws BcpException {
		BcpDbFileUtil.writeFile(req_fileName, req_imageData.getBytes(), req_create);
    }

    /*-
{
 
 
 
 class WriteFile
    {
    properties
        {
        req_create    : boolean     // Create flag
        req_fileName  : String      // File name
        req_imageData : ByteArray   // Contents of file
        }
    }
}-*/


}
