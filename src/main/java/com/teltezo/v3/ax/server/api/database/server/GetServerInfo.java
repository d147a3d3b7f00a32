package com.teltezo.v3.ax.server.api.database.server;

import com.teltezo.v3.ax.server.BcpServerParameters;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpServiceInfo;
import com.teltezo.v3.ax.server.datatypes.BcpSessionSettings;
import com.teltezo.v3.ax.server.enums.BBcpEnumDatabaseType;
import com.teltezo.v3.ax.server.enums.BBcpEnumServiceFieldBus;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.util.BcpVersionUtil;

import javax.baja.sys.BStation;
import javax.baja.sys.Sys;

/**
 * Service getServerInfo Retrieves server version and system information.
 */
public class GetServerInfo extends BcpTransactionServerDatabase {

    public BBcpEnumDatabaseType rsp_databaseType;
    public String rsp_databaseVersion;
    public BBcpEnumServiceFieldBus[] rsp_supportedFieldBuses;
    public String rsp_protocolVersion;
    public String rsp_backProtocolVersion;
    public String rsp_sessionProtocolVersion;
    public String rsp_bcpServerVersion;
    public String rsp_systemHandle;
    public String rsp_bcpServiceHandle;
    public int rsp_numberOfConnections;

	@Override
    public void process() throws BcpException {
        BcpServiceInfo serviceInfo = BcpServerParameters.SERVICE_INFO;
        rsp_databaseType = serviceInfo.getDatabaseType();
        rsp_databaseVersion = BcpVersionUtil.getDatabaseVersion();
        rsp_supportedFieldBuses = serviceInfo.getServiceFieldBus();
        rsp_protocolVersion = BcpServerParameters.PROTOCOL_VERSION.toString();
        rsp_backProtocolVersion = BcpServerParameters.MINUMUM_VERSION.toString();
        BcpSessionSettings settings = this.getTransactionManager().getSessionSettings();
		rsp_sessionProtocolVersion = (settings == null) ? "" : settings.getProtocolVersion().toString();
        rsp_bcpServerVersion = BcpVersionUtil.getServerVersion().toString();
        BStation systemStation = Sys.getStation();
        rsp_systemHandle = (String) systemStation.getHandle();
        BBcpService service = (BBcpService) Sys.getService(BBcpService.TYPE);
        rsp_bcpServiceHandle = (String) service.getHandle();
        rsp_numberOfConnections = ((BBcpService)Sys.getService(BBcpService.TYPE)).getNumberConnections();
    }

    /*-
{
 
 
 
 class GetServerInfo
     {
     properties
       {
       rsp_databaseType        : BBcpEnumDatabaseType  // Database type
       rsp_databaseVersion     : String                // Database version
       rsp_supportedFieldBuses : BBcpEnumServiceFieldBus[] // Supported field busses [BACnet, LonWorks]
       rsp_protocolVersion     : String                // Current protocol version
       rsp_backProtocolVersion : String                // Minimum protocol version supported
       rsp_sessionProtocolVersion : String             // Protocol version for current session
       rsp_bcpServerVersion    : String                // Version of BCP server implementation
       rsp_systemHandle        : String                // Station handle
       rsp_bcpServiceHandle    : String                // Handle of BCP server component (aka BCP interface)
       rsp_numberOfConnections : int                   // Number of monitored connections
       }
 
     }
}-*/

    /**
     * Overrides the base class version validation.
     */
    protected boolean validateVersion() {
    	return false;
    }
    
}
