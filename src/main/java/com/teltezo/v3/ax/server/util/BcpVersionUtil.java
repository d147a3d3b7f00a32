package com.teltezo.v3.ax.server.util;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpVersion;
import com.tridium.platform.BSystemPlatformService;

import javax.baja.sys.Sys;
import javax.baja.util.TextUtil;
import javax.baja.util.Version;

/*
 * 
 *  Description: Bcp Version utility methods
 * 
 * 
 */

public class BcpVersionUtil {
	
	/*
	 * Classname:		BcpVersionUtil.java
	 * Methodname:		isVersionSecuredAuthentication
	 * 
	 * Returns:			true if version is 3.5.406 or above, 3.6.406 or above, 3.7.106 or above or 3.8 and above, false otherwise
	 * Description: 	Checks whether the version of the station is 3.5.406 or above, 3.6.406 or above, 3.7.106 or above or 3.8 and above.
	 * 
	 * 
	 */
	public static boolean isVersionSecuredAuthentication() {
		
		boolean ret = false;
    	String version = BcpVersionUtil.getDatabaseVersion();
    
    	try {
    		// The version must have at least three numeric parts. Fewer parts, or a part such as
    		// "406a", throws and is caught below, giving false.
    		String sstr[] = TextUtil.split(version, '.');
    		int uiMajor =  Integer.valueOf(sstr[0]).intValue();
    		int uiMinor =  Integer.valueOf(sstr[1]).intValue();
    		int uiRevision =  Integer.valueOf(sstr[2]).intValue();
    		
        	if (uiMajor > 3) {
        		ret = true;
        	} else if (uiMajor == 3) {
        		// Examples: 3.5.405 gives false, 3.6.406 gives true, 3.7.106 gives true and 3.8.0
        		// gives true. Minor versions below 5 give false.
        		switch (uiMinor) {
        			case 5:
        				if (uiRevision >= 406)
        					ret = true;
        				break;
        			case 6:
        				if (uiRevision >= 406)
        					ret = true;
        				break;
        			case 7:
        				if (uiRevision>= 106)
        					ret= true;
        				break;
        			default:
        				if (uiMinor>= 8)
        					ret= true;
        				break;
        		}
    		}
    	} catch (Exception ex) {
    		// unparsable version: treated as not secured
    	}
    	
		return ret;
	}

	
	public static String getDatabaseVersion()
	{
		// This is the station's Niagara version, not the version of this module.
		return ((BSystemPlatformService)Sys.getService(BSystemPlatformService.TYPE)).getNiagaraVersion();
	}

	
	public static BcpVersion getServerVersion() throws BcpException{
		// The version is taken from the module that holds BcpDatabaseUtil, that is, this server
		// module.
		Version version = Sys.getModuleForClass(BcpDatabaseUtil.class).getVendorVersion();
		BcpVersion bcpversion = new BcpVersion(version.toString());
		return bcpversion;
	}
}
