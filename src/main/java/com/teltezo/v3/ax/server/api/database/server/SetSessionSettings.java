/*
 * Sets the session's application name, protocol version and byte order, then records them on this
 * connection's info entry. The requested version is checked against the server minimum and the
 * login's permission for the application name is checked; both happen before setSessionSettings,
 * so a rejected request leaves the earlier session settings unchanged. When the service's
 * device-file cleanup option is bcpConnection, each successful call also invokes
 * cleanupDeviceFiles.
 */
package com.teltezo.v3.ax.server.api.database.server;

import com.teltezo.v3.ax.server.BcpServerParameters;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpProtocolVersion;
import com.teltezo.v3.ax.server.datatypes.BcpSessionSettings;
import com.teltezo.v3.ax.server.enums.BBcpEnumCleanDevFilesOpts;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.services.BBcpConnectionInfo;
import com.teltezo.v3.ax.server.services.BBcpServerConnections;
import com.teltezo.v3.ax.server.services.BBcpService;

import javax.baja.sys.Sys;

/**
 * Service setSessionSettings Sets the BCP version and byte order for the
 * session.
 */
public class SetSessionSettings extends BcpTransactionServerDatabase {

	public boolean req_bigEndian;
	public String req_applicationName;
	public int req_majorProtocolVersion;
	public int req_minorProtocolVersion;

	@Override
	protected boolean validateVersion() {
		// Returning false exempts this request from the base version validation, since the session
		// version is only being set here.
		return false;
	}

	@Override
    public void process() throws BcpException {
        BcpProtocolVersion version = new BcpProtocolVersion(req_majorProtocolVersion,
                req_minorProtocolVersion);
        // Built before validation but stored only after both checks pass.
        BcpSessionSettings sessionSettings = new BcpSessionSettings(req_applicationName, 
        		version, req_bigEndian);
        
        /*-
         Validate the version and permission
         */
        if (version.compareProtocolVersion(BcpServerParameters.MINUMUM_VERSION) < 0) {
            // A version comparing below MINUMUM_VERSION is refused; one equal to it is accepted.
            throw new BcpException(BBcpEnumErrorCode.incompatibleVersion);
        }
        if (!this.getTransactionManager().getLogin().verifyPermission(req_applicationName)) {
            throw new BcpException(BBcpEnumErrorCode.invalidPermission);
        }
        this.getTransactionManager().setSessionSettings(sessionSettings);
        // The connection info is found by this transaction's connection name; it shows the
        // application name and version string.
        BBcpConnectionInfo info = BBcpServerConnections.getConnectionInfo(this.getTransactionManager().getConnectionInfoName());
        info.setApplicationName(req_applicationName);
        info.setProtocolVersion(version.toString());
        BBcpService service = (BBcpService)Sys.getService(BBcpService.TYPE);
        if (service.getCleanDeviceFiles().equals(BBcpEnumCleanDevFilesOpts.bcpConnection)) {
        	service.invoke(BBcpService.cleanupDeviceFiles, null);
        }
    }

	/*-
{
 
 
 
 class SetSessionSettings
    {
    properties
        {
        req_applicationName      : String   // Application name (case dependent)
        req_majorProtocolVersion : int      // Protocol major version
        req_minorProtocolVersion : int      // Protocol minor version
        req_bigEndian            : boolean  // Endianess
        }
    }
}-*/

}
