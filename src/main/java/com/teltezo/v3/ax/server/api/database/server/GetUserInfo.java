package com.teltezo.v3.ax.server.api.database.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.services.BBcpUserConfig;

import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;

/**
 * Service getUserInfo Retrieves information about a user name.
 */
public class GetUserInfo extends BcpTransactionServerDatabase {

    public String req_userName;
    public String rsp_info;

	@Override
    public void process() throws BcpException {
        /*
         * The default of using "" for the user name basically says - give us
         * the information for the user logged in on this client.
         */
    	
    	BUserService userService = (BUserService)Sys.getService(BUserService.TYPE);
    	String userName = req_userName;
        if (userName.equals("")) {
        	userName = getTransactionManager().getLogin().getUserName();
        }
        BUser user = userService.getUser(userName);
		// mix-in holding the user's BCP settings
		BBcpUserConfig info = (BBcpUserConfig)user.getMixIn(BBcpUserConfig.TYPE);
        
        rsp_info = info.toXml();
    }

    /*-
{
 
 
 
 class GetUserInfo
     {
     properties
       {
       req_userName : String                 // user name
       rsp_info     : String                 // xml bcpUserConfig document
       }
     }
}-*/
}
