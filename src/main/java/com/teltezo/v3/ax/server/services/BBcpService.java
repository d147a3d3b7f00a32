/*
 * Runs the station service that owns the BCP server: its properties hold the listening port,
 * connection limits, protocol versions and nested fieldbus, wizard, license and update settings,
 * and its lifecycle callbacks start, restart or stop a BcpServer as the enabled flag and the port
 * change. On service start it compares build-info versions and copies template files from the
 * shared user home into the station when the station's copy is missing or older. At steady state
 * it adds helper services and applies license state. Faults are kept as bits in one field and
 * turned into a joined fault cause and a status. Static helpers find the running instance for
 * license checks, command dispatch and cleanup of device folders whose component no longer exists.
 */
package com.teltezo.v3.ax.server.services;

import com.teltezo.v3.ax.server.BcpServerParameters;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpSupportLonworksDevice;
import com.teltezo.v3.ax.server.enums.BBcpEnumCleanDevFilesOpts;
import com.teltezo.v3.ax.server.enums.BBcpEnumServiceFieldBus;
import com.teltezo.v3.ax.server.services.bacnet.BBcpServiceBacnetSettings;
import com.teltezo.v3.ax.server.services.bacnet.BacnetServiceCommand;
import com.teltezo.v3.ax.server.services.lonworks.BBcpServiceLonworksSettings;
import com.teltezo.v3.ax.server.services.lonworks.LonworksServiceCommand;
import com.teltezo.v3.ax.server.services.tunneling.BBcpTunnelingSettings;
import com.teltezo.v3.ax.server.stack.BcpServer;
import com.teltezo.v3.ax.server.util.BcpFileUtil;
import com.distech.license.niagara.BNiagaraLicenseManager;
import com.tridium.platform.BSystemPlatformService;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.driver.point.BProxyExt;
import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.lonworks.BLonDevice;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.platform.RuntimeProfile;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BNotification;
import javax.baja.util.BServiceContainer;
import javax.baja.util.Lexicon;
import javax.baja.util.Version;

/*
 * Main configuration class for the BCP service
 */
public class BBcpService extends BAbstractService implements IPermissionHolder
{
	/**
	 * Shared by instance and static methods; several catch blocks print stack traces only when
	 * this logger is at FINE.
	 */
	private static final Logger log = Logger.getLogger("bcsv3.prot");
	//Defaults to BCP
	private static final int DEFAULT_PORT = 1931;

	/**
	 * Compared with numberConnections in isMaxConnectionExceeded, where only a count strictly
	 * above the limit counts as exceeded.
	 */
	private static final int DEFAULT_MAX_CONNECTIONS = 10;

	//Boolean Properties
	/*+ ------------ BEGIN BAJADOC ------------ +*/
	/*{"OD":"A Boolean flag that indicates whether the component is licensed."}*/
	/*- ------------ END BAJADOC ------------ -*/
	public static final Property licensed = newProperty(3, false, null);
	public boolean getLicensed() { return getBoolean(licensed); }
	public void setLicensed(boolean v) { setBoolean(licensed, v, null); }

	/*+ ------------ BEGIN BAJADOC ------------ +*/
	/*{"OD":"The port number to use for listening for incoming BCP requests."}*/
	/*- ------------ END BAJADOC ------------ -*/
	public static final Property port = newProperty(0, DEFAULT_PORT, null);
	public int getPort() { return getInt(port); }
	public void setPort(int v) { setInt(port, v, null); }

	/*+ ------------ BEGIN BAJADOC ------------ +*/
	/*{"OD":"Maximum number of simulaneous communication connections"}*/
	/*- ------------ END BAJADOC ------------ -*/
	public static final Property maxConnections = newProperty(0, DEFAULT_MAX_CONNECTIONS, null);
	public int getMaxConnections() { return getInt(maxConnections); }
	public void setMaxConnections(int v) { setInt(maxConnections, v, null); }

	/*+ ------------ BEGIN BAJADOC ------------ +*/
	/*{"OD":"Protocol version supported."}*/
	/*- ------------ END BAJADOC ------------ -*/
	public static final Property version = newProperty(1, "0", null);
	public String getVersion() { return getString(version); }
	public void setVersion(String v) { setString(version, v, null); }

	/*+ ------------ BEGIN BAJADOC ------------ +*/
	/*{"OD":"Minimum Protocol version supported."}*/
	/*- ------------ END BAJADOC ------------ -*/
	public static final Property minVersion = newProperty(1, "0", null);
	public String getMinVersion() { return getString(minVersion); }
	public void setMinVersion(String v) { setString(minVersion, v, null); }
	/*+ ------------ BEGIN BAJADOC ------------ +*/
	/*{"OD":"Number of connections to System."}*/
	/*- ------------ END BAJADOC ------------ -*/
	public static final Property numberConnections = newProperty(3, 0, null);
	/**
	 * Read by isMaxConnectionExceeded against maxConnections; nothing in this class changes it.
	 */
	public int getNumberConnections() { return getInt(numberConnections); }
	public void setNumberConnections(int v) { setInt(numberConnections, v, null); }

	/*+ ------------ BEGIN BAJADOC ------------ +*/
	/*{"OD":"Clean up unused device files"}*/
	/*- ------------ END BAJADOC ------------ -*/
	public static final Property cleanDeviceFiles = newProperty(4, BBcpEnumCleanDevFilesOpts.bcpConnection, null);
	public BBcpEnumCleanDevFilesOpts getCleanDeviceFiles() {return(BBcpEnumCleanDevFilesOpts)get(cleanDeviceFiles); }
	public void setCleanDeviceFiles(BBcpEnumCleanDevFilesOpts v) {set(cleanDeviceFiles,v,null); }


	/*+ ------------ BEGIN BAJADOC ------------ +*/
	/*{"OD":"Server Connections Information"}*/
	/*- ------------ END BAJADOC ------------ -*/
	public static final Property serverConnections = newProperty(1, new BBcpServerConnections(), null);
	public BBcpServerConnections getServerConnections() { return(BBcpServerConnections)get(serverConnections); }
	public void setServerConnections(BBcpServerConnections v) { set(serverConnections, v, null); }

	/*+ ------------ BEGIN BAJADOC ------------ +*/
	/*{"OD":"Enable logging on notifications"}*/
	/*- ------------ END BAJADOC ------------ -*/
	public static final Property enableLogOnNotify = newProperty(4, false , null);
	public boolean getEnableLogOnNotify() { return getBoolean(enableLogOnNotify); }
	public void setEnableLogOnNotify(boolean v) { setBoolean(enableLogOnNotify, v, null); }

	/*+ ------------ BEGIN BAJADOC ------------ +*/
	/*{"OD":"List of fieldbus device types supported by the service"}*/
	/*- ------------ END BAJADOC ------------ -*/
	public static final Property supportedFieldBus = newProperty(1, "", null);
	public String getSupportedFieldBus() { return getString(supportedFieldBus); }
	public void setSupportedFieldBus(String v) { setString(supportedFieldBus, v, null); }


	public static final Property bacnetSettings = newProperty(0, new BBcpServiceBacnetSettings("364,ECB*"), null);
	public BBcpServiceBacnetSettings getBacnetSettings() { return (BBcpServiceBacnetSettings)get(bacnetSettings); }
	public void setBacnetSettings(BBcpServiceBacnetSettings v) { set(bacnetSettings, v, null); }

	public static final Property lonworksSettings = newProperty(0, new BBcpServiceLonworksSettings(), null);
	public BBcpServiceLonworksSettings getLonworksSettings() { return (BBcpServiceLonworksSettings)get(lonworksSettings); }
	public void setLonworksSettings(BBcpServiceLonworksSettings v) { set(lonworksSettings, v, null); }

	/*+ ------------ BEGIN BAJADOC ------------ +*/
	/*{"OD":"Wizard settings"}*/
	/*- ------------ END BAJADOC ------------ -*/
	public static final Property wizardSettings = newProperty(0, new BBcpWizardSettings(), null);
	@Override
	public BBcpWizardSettings getWizardSettings() { return (BBcpWizardSettings)get(wizardSettings); }
	public void setWizardSettings(BBcpWizardSettings v) { set(wizardSettings, v, null); }

	/*+ ------------ BEGIN BAJADOC ------------ +*/
	/*{"OD":"Enter code to enable the WIZARD server"}*/
	/*- ------------ END BAJADOC ------------ -*/
	public static final Property code  = newProperty(5, (long)0, null);
	public long getCode() {return getLong(code); }
	public void setCode(long v) {setLong(code, v, null); } 

	/*+ ------------ BEGIN BAJADOC ------------ +*/
	/*{"OD":"Installed Wizard Plugin Version"}*/
	/*- ------------ END BAJADOC ------------ -*/
	public static final Property installedVersion = newProperty(65, "4.0", null);
	/**
	 * serviceStarted reads this before overwriting it with the module version, so the stored value
	 * is the version the station last ran with.
	 */
	public String getInstalledVersion() { return getString(installedVersion); }
	public void setInstalledVersion(String v) { setString(installedVersion, v, null); }

	/*+ ------------ BEGIN BAJADOC ------------ +*/
	/*{"OD":"License Manager"}*/
	/*- ------------ END BAJADOC ------------ -*/
	public static final Property licenseManager  = newProperty(0, new BBcpServiceLicenseManager(), null);
	public BBcpServiceLicenseManager getLicenseManager() {return (BBcpServiceLicenseManager)get(licenseManager); }
	public void setLicenseManager(BBcpServiceLicenseManager v) {set(licenseManager, v, null); }

	/*+ ------------ BEGIN BAJADOC ------------ +*/
	/*{"OD":"Selective update"}*/
	/*- ------------ END BAJADOC ------------ -*/
	public static final Property selectiveUpdate  = newProperty(4, new BSelectiveUpdate(), null);
	public BSelectiveUpdate getSelectiveUpdate() {return (BSelectiveUpdate)get(selectiveUpdate); }
	public void setSelectiveUpdate(BSelectiveUpdate v) {set(selectiveUpdate, v, null); }

	//////////////////////////////////////////////////////////////////////////
	// changed
	//////////////////////////////////////////////////////////////////////////
	public void changed(Property prop, Context ctx)
	{
		// The base class handles the change first; only port edits get extra handling below.
		super.changed(prop, ctx);

		// Acts only on a port edit while the service is started and enabled; a port set while
		// disabled is checked later by startServer, which tests the port again.
		if(serviceStarted && getEnabled() && prop == port)
		{
			// Ports of 1024 and below are invalid: setting 1931 restarts the server and clears the
			// port fault bit, while setting 80 stops the server and sets the bit, so the status
			// turns to fault.
			if (getPort() > 1024)
			{
				restartServer();
				indicateFault(FAULT_PORT, false);
			}
			else
			{
				stopServer();
				indicateFault(FAULT_PORT, true);
			}
		}
	}
	//////////////////////////////////////////////////////////////////////////
	// started
	//////////////////////////////////////////////////////////////////////////

	public void started() throws Exception
	{
		log.fine("BCPv3 started");
		super.started();

		// Refreshed on every start from the server parameters, so the stored values always match
		// the running code.
		setVersion(BcpServerParameters.PROTOCOL_VERSION.toString());
		setMinVersion(BcpServerParameters.MINUMUM_VERSION.toString());

		// Store supported Fieldbuses in comma separated string
		BBcpEnumServiceFieldBus fieldbus[] = BcpServerParameters.SERVICE_INFO.getServiceFieldBus();
		// Joins the fieldbus names with commas and no trailing comma: three entries A, B and C
		// give "A,B,C", and an empty array gives "".
		String str = "";
		for(int i = 0; i < fieldbus.length; i++)
		{
			str += fieldbus[i].toString();
			if(i != (fieldbus.length - 1))
				str += ",";
		}
		setSupportedFieldBus(str);

		// Makes a new authenticator on each start; stopped() cancels the one it replaces.
		initCodeTimer();

		// flag an invalid port
		if(getPort() <= 1024)                                                                                              
			indicateFault(FAULT_PORT, true);

		// Does the same steady-state work as atSteadyState, for when the service starts after the
		// station already reached steady state.
		if (Sys.atSteadyState())
		{
			initialStartStopServer();
			executeInstallTemplates();
			addV2Service();
			if (isHttpsSupported())
			{
				addRestService();
				addRadiusService();
			}
			getLicenseManager().assignLicenseStateChildren(this);
			assignWatchdogTimeoutMinValue();
		}
	}

	//////////////////////////////////////////////////////////////////////////
	// serviceStarted
	//////////////////////////////////////////////////////////////////////////

	public void serviceStarted() throws Exception
	{
		// ORs an extra bit onto the code slot's current flags; bits already set are kept.
		setFlags(code, getFlags(code) | 0x10000);

		installFromVersion = new Version(getInstalledVersion());
		Version moduleVersion = getType().getModule().getVendorVersion(RuntimeProfile.rt);
		setInstalledVersion(moduleVersion.toString());
		log.fine("install from:" + installFromVersion.toString() + ", " + getInstalledVersion().toString());

		// Initialize all parts of the template files if new version or a Restore
		Version platFormVersion = null;
		try
		{
			// The platform copy of the templates lives under the shared user home, at
			// bcp/installFiles/Bcp/system.
			BOrd sharedUserOrd = (BOrd)BFileSystem.INSTANCE.localFileToOrd(Sys.getNiagaraSharedUserHome());
			BIFile platformBuildInfo = (BIFile)( BOrd.make(sharedUserOrd, BOrd.make("file:bcp/installFiles/Bcp/system/buildInfo.xml"))).get();
			BuildInfoParser buildInfoParser = new BuildInfoParser(platformBuildInfo);
			buildInfoParser.decode();
			platFormVersion = buildInfoParser.getVersion();
			log.fine("Platform file version:" + platFormVersion.toString());

			// A platform build-info version that differs from the module version disables the
			// template copy below and sets the template-files fault.
			if (platFormVersion.equals(moduleVersion) == false)
			{
				platFormVersion = null;
				String msg = lex.getText("service.versionsModulesVsDataDifferent");
				indicateInitializeTemplateFilesError();
				log.severe(msg);
			}
		}
		catch(Exception e)
		{
			// A missing or unreadable platform build-info file is handled like a version mismatch:
			// no copy and a template-files fault.
			if(log.isLoggable(Level.FINE)) e.printStackTrace();
			platFormVersion = null;
			String msg = lex.getText("service.installedVersionFileDecodeError");
			indicateInitializeTemplateFilesError();
			log.severe( msg );
		}

		// Runs only when the platform files exist and match the module version.
		if (platFormVersion != null)
		{

			Version stationVersion = null;
			try
			{
				BIFile stationBuildInfo = (BIFile)( BOrd.make("file:^Bcp/system/buildInfo.xml")).get();
				BuildInfoParser buildInfoParser = new BuildInfoParser(stationBuildInfo);
				buildInfoParser.decode();
				stationVersion = buildInfoParser.getVersion();
				log.fine("Station file version:" + stationVersion.toString());
			}
			catch(Exception e)
			{
				// A missing station build-info file leaves stationVersion null, which forces the
				// copy below.
				if(log.isLoggable(Level.FINE)) e.printStackTrace();
			}

			// Station files missing or older than the platform files get copied; equal versions
			// are left as they are; a newer station copy is kept but flagged as a template-files
			// fault.
			if (stationVersion == null || stationVersion.compareTo(platFormVersion) < 0)
			{
				log.fine("Copying templates");
				executeInstallTemplates();
			}	
			else
			{
				log.fine("Templates not copied");
				if (stationVersion != null && stationVersion.compareTo(platFormVersion) > 0)
				{
					String msg = lex.getText("service.versionStationDataFilesMoreRecent");
					indicateInitializeTemplateFilesError();
					log.severe( msg );
				}
			}
		}

		Sys.getStation().getComponentSpace().enableMixIn(BBcpUserConfig.TYPE);

		super.serviceStarted();
	}

	//////////////////////////////////////////////////////////////////////////
	// atSteadyState
	//////////////////////////////////////////////////////////////////////////

	public void atSteadyState()
		throws Exception
	{
		super.atSteadyState();
		// Resets the server state and starts the server if the service is enabled, then adds the
		// helper services that are not present yet.
		initialStartStopServer();
		addV2Service();
		if (isHttpsSupported())
		{
			addRestService();
			addRadiusService();
		}
		getLicenseManager().assignLicenseStateChildren(this);
		// Raises a notification only if start-up left fault bits set, such as an invalid port or a
		// template error.
		doCheckServiceFault(BString.make(lex.getText("service.notStarted")));
		assignWatchdogTimeoutMinValue();

		// Remove a leftover tunneling settings child if present
		BBcpTunnelingSettings[] settings = (BBcpTunnelingSettings[])getChildren(BBcpTunnelingSettings.class);
		// Removes only the first tunneling settings child found; the service keeps its own copy in
		// the tunnelingSettings field.
		if((settings != null) && (settings.length > 0))
			remove(settings[0]);
	}

	//////////////////////////////////////////////////////////////////////////
	// Check and display any faults
	//////////////////////////////////////////////////////////////////////////

	public BBoolean doCheckServiceFault(BString erroMsg)
	{
		// Returns TRUE and raises a notification whose message is the given text followed by ": "
		// and the current fault cause; returns FALSE with no notification when the status is not
		// fault.
		if (getStatus().isFault())
		{
			BNotification notify = new BNotification();
			notify.add("title", BString.make(lex.getText("service.fault")));
			notify.add("message", BString.make(erroMsg.getString() + ": " + getFaultCause()));
			notify.raise(true);
			return BBoolean.TRUE;
		}
		return BBoolean.FALSE;
	}

	/**
	 * Registers this component under its own TYPE, so Sys.getService(BBcpService.TYPE) in
	 * getInstance finds it.
	 */
	private Type [] serviceTypes = new Type [] { TYPE };

	//////////////////////////////////////////////////////////////////////////
	// getServiceTypes
	//////////////////////////////////////////////////////////////////////////

	public Type[] getServiceTypes()
	{
		return serviceTypes;
	}

	//////////////////////////////////////////////////////////////////////////
	// serviceStopped
	//////////////////////////////////////////////////////////////////////////

	public void serviceStopped() throws Exception
	{
		super.serviceStopped();
		log.fine("BCPv3 service stopped");
		// Runs after the base class has stopped the service; stopServer returns at once when no
		// server exists.
		stopServer();
	}
	//////////////////////////////////////////////////////////////////////////
	// updateStatus
	//////////////////////////////////////////////////////////////////////////

	public void updateStatus()
	{
		// Does nothing until initialStartStopServer has set serviceStarted, so status updates
		// during start-up neither start the server nor call the base updateStatus.
		if(serviceStarted)
			startStopServer();
	}

	//////////////////////////////////////////////////////////////////////////
	// initialStartStopServer
	//////////////////////////////////////////////////////////////////////////

	private void initialStartStopServer()
	{
		log.fine("initialStartStopServer");
		// Forgets any earlier server reference and the serviceEnable flag, so the next step always
		// attempts a fresh start when the service is enabled.
		serviceStarted = true;
		bcpServer = null;
		serviceEnable = false;
		startStopServer();
	}
	//////////////////////////////////////////////////////////////////////////
	// startStopServer
	//////////////////////////////////////////////////////////////////////////

	private void startStopServer()
	{
		log.fine("startStopServer");
		// serviceEnable records that a start was attempted, so repeated status updates while
		// enabled call startServer only once; disabling stops the server and clears the flag.
		if (getEnabled())
		{
			if (!serviceEnable)
			{
				startServer();
				serviceEnable = true;
			}
		}
		else
		{
			// The base status update runs only on the disabled branch.
			super.updateStatus();

			if (serviceEnable)
			{
				stopServer();
				serviceEnable = false;
			}
		}
	}

	//////////////////////////////////////////////////////////////////////////
	// initCodeTimer
	//////////////////////////////////////////////////////////////////////////

	private void initCodeTimer()
	{
		// Built with this service as its argument; started() calls this on every start.
		authenticator = new BcpAuthenticator(this);
	}

	/**
	 * Null until started() has run.
	 */
	public BcpAuthenticator getAuthenticator()
	{
		return authenticator;
	}

	//////////////////////////////////////////////////////////////////////////
	// doResetConnections
	//////////////////////////////////////////////////////////////////////////

	public void doResetConnections() throws Exception
	{
		// Does nothing without a running server. bcpServer is null while the service is disabled,
		// stopped, or on an invalid port.
		BcpServer server = bcpServer;
		// The field is copied to a local first, so a stopServer that nulls it between the check
		// and the call cannot cause a null dereference.
		if (server != null)
			server.resetConnections();
	}

	//////////////////////////////////////////////////////////////////////////
	// startServer
	//////////////////////////////////////////////////////////////////////////

	private void startServer()
	{
		log.fine("startServer");
		// Creates a server only when none exists and the port is above 1024; otherwise it does
		// nothing and leaves any existing server running.
		if ( (bcpServer == null) && (getPort()>1024))
		{
			log.fine("Starting BCS server");
			bcpServer = new BcpServer(this);
			bcpServer.startServerThread();
		}
	}

	//////////////////////////////////////////////////////////////////////////
	// stopServer
	//////////////////////////////////////////////////////////////////////////

	private void stopServer()
	{
		// Safe to call repeatedly; with no server it returns before logging or sleeping.
		if (bcpServer == null) return;
		bcpServer.exitServerThread();
		// Cleared right after asking the thread to exit, so doResetConnections and startServer see
		// no server from this point on.
		bcpServer=null;

		log.fine("Stopping BCS server");

		try
		{
			// Blocks the caller for two seconds after asking the server thread to exit, before a
			// restart may bind the port again.
			Thread.sleep(2000);
		}
		catch(Exception e)
		{
			log.fine("Stopped BCPv3 server error");
		}

		log.fine("Stopped BCPv3 server");
	}

	//////////////////////////////////////////////////////////////////////////
	// restartServer
	//////////////////////////////////////////////////////////////////////////

	private void restartServer()
	{
		log.fine("restartServer");
		// Stop first so startServer sees a null server and builds a new one on the current port.
		stopServer();
		startServer();
	}
	
	public void doInstallTemplates()
	{
		// Action body for installTemplates; does the same copy as the automatic start-up path.
		executeInstallTemplates();
	}

	//////////////////////////////////////////////////////////////////////////
	// executeInstallTemplates
	//////////////////////////////////////////////////////////////////////////

	protected void executeInstallTemplates()
	{
		// The lock keeps the action, started() and serviceStarted() from copying templates at the
		// same time.
		synchronized (lock)
		{
			try
			{
				log.fine("executeInstallTemplates");
				// Creates the station's ^Bcp/system directory first, so the target ord below
				// resolves on a fresh station.
				FilePath fp = new FilePath("^Bcp/system");
				BFileSystem.INSTANCE.makeDir(fp,null);

				BOrd sharedUserOrd = (BOrd)BFileSystem.INSTANCE.localFileToOrd(Sys.getNiagaraSharedUserHome());
				BIFile src = (BIFile)( BOrd.make(sharedUserOrd, BOrd.make("file:bcp/installFiles/Bcp/system"))).get();

				BIFile station_target = (BIFile)(BOrd.make("file:^Bcp/system")).get();
				// Copies the shared-home template tree into the station directory.
				BcpFileUtil.copyFiles((BIFile)src, (BIFile)station_target, true);

				// Device re-initialization runs only after a successful copy; any exception skips
				// it and sets the template-files fault.
				initializeDevices();
			}
			catch(Exception e)
			{
				indicateInitializeTemplateFilesError();
				e.printStackTrace();
			}
		}
	}

	private void initializeDevices()
	{
		// Finds the Lonworks devices under the station, each with a BcpParameters child that is
		// cast to BBcpSupportLonworksDevice.
		Cursor<?> c = Sys.getStation().getComponentSpace().findObjects(BLonDevice.TYPE, Sys.getStation().getAbsoluteOrd(), "BcpParameters", null );
		while (c.next() )
		{
			BLonDevice d = (BLonDevice) c.get();
			BBcpSupportLonworksDevice support = (BBcpSupportLonworksDevice)d.get("BcpParameters");
			try
			{
				// A failure on one device is printed and the loop moves on to the next device.
				support.checkInitialized(true);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	private boolean addV2Service()
	{
		boolean added = false;
		try
		{
			Type serviceType = null;
			try
			{
				// If this type is not registered, serviceType stays null and the outer catch ends
				// the method with nothing added.
				serviceType = Sys.getType("bcs:BcpServer");
				Sys.getService(serviceType);
			}
			catch (ServiceNotFoundException e)
			{
				// Adds the service only when no running service of that type exists, under the
				// fixed name WizardService_LonLegacy; returns true just in that case.
				add("WizardService_LonLegacy", (BComponent)serviceType.getInstance());
				added = true;

			}
		}
		catch (Exception e)
		{
			if (log.isLoggable(Level.FINE))
				e.printStackTrace();
		}
		
		return added;
	}
	
	private boolean isHttpsSupported()
	{
		boolean supported = false;
		try
		{
			try
			{
				// Parses the Java specification version as a number; 1.8 and 11 both pass the 1.5
				// test, and an unparsable value leaves the result false.
				double version = Double.parseDouble(System.getProperty("java.specification.version"));
				supported = version >= 1.5;
			}
			catch (ServiceNotFoundException e)
			{
			}
		}
		catch (Exception e)
		{
			if (log.isLoggable(Level.FINE))
				e.printStackTrace();
		}
		return supported;
	}

	private boolean addRestService()
	{
		boolean added = false;
		try
		{
			Type serviceType = (Type)Sys.getType("bcsIp:RestService");
			// Unlike addV2Service, this checks only this component's own children, not the
			// station's services.
			if (getChildren(serviceType.getTypeClass()).length == 0)
			{
				add("RestService", (BComponent)serviceType.getInstance());
				added = true;
			}
		}
		catch (Exception e)
		{
			if (log.isLoggable(Level.FINE))
				e.printStackTrace();
		}
		return added;
	}

	private boolean addRadiusService()
	{
		boolean added = false;
		try
		{
			Type serviceType = null;
			try
			{
				serviceType = Sys.getType("bcsIp:RadiusService");
				// Sys.getService throws ServiceNotFoundException when no RadiusService exists, and
				// the catch then adds one under this component.
				Sys.getService(serviceType);
			}
			catch (ServiceNotFoundException e)
			{
				add("RadiusService", (BComponent)serviceType.getInstance());
				added = true;
			}
		}
		catch (Exception e)
		{
			if (log.isLoggable(Level.FINE))
				e.printStackTrace();
		}
		return added;
	}
	
	/*+ ------------ BEGIN BAJADOC ------------ +*/
	/*{"OD":"Run a service command. NOTE: some commands require the associated action permissions."}*/
	/*- ------------ END BAJADOC ------------ -*/
	public BVector doServiceCommand(BVector value, Context ctx)
	{
		// Without a wizard license every command returns null.
		if (!isWizardServiceLicensed())	// make sure the wizard service is licensed
		{
			return null;
		}

		// Tries each command handler in turn; a null result means not handled and passes the
		// request on, so a command none of them knows returns null.
		BVector v = new BaseServiceCommand().execute(value, ctx);
		if (v == null)
		{
			v = new BacnetServiceCommand().execute(value, ctx);
			if (v == null)
			{
				v = new LonworksServiceCommand().execute(value, ctx);
			}
		}
		return v;
	}

	public void doRefreshGlobalSettings()
	{
		try
		{
			// Rebuilds the global settings instance, then pushes it into the Lonworks settings of
			// the service found by getInstance.
			GlobalSettings.createInstance();
			getLonworksSettingsInstance().applyGlobalSettings();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any failure is printed and then rethrown as a runtime exception, so the action
			// caller sees the error.
			throw new BajaRuntimeException("Unable to read global settings file (globalSettings.xml)");
		}
	}
	
	// Known service FAULT state
	private static int FAULT_PORT = 0x00000001;
	/**
	 * Each fault is its own bit, so several can be active at once in faultBitField.
	 */
	private static int FAULT_LICENSE = 0x00000002;
	private static int FAULT_CANNOTLISTEN = 0x00000004;
	private static int FAULT_INITIALIZEERROR = 0x00000008;
	private static int FAULT_TEMPLATEFILES = 0x00000010;

	/**
	 * Used while the listening port is busy; indicateCanListen clears the same bit once listening
	 * works.
	 */
	public void indicateCannotListen()
	{
		indicateFault(FAULT_CANNOTLISTEN, true);
	}
	
	public void indicateCanListen()
	{
		indicateFault(FAULT_CANNOTLISTEN, false);
	}	
	
	public void indicateInitializeError()
	{
		indicateFault(FAULT_INITIALIZEERROR, true);
	}
	
	/**
	 * Set from template copy and version checks; no method in this class clears this bit.
	 */
	public void indicateInitializeTemplateFilesError()
	{
		indicateFault(FAULT_TEMPLATEFILES, true);
	}
	
	/**
	 * Sets or clears one bit, then rebuilds the whole fault cause from all bits, so the message
	 * always matches the current set.
	 */
	private void indicateFault(int fault, boolean value)
	{
		if(value)
			faultBitField |= fault;
		else
			faultBitField &= ~fault;
		
		String str = "";
		// Messages are joined in this fixed order with "; ": port and busy bits set (0x5) give the
		// port-invalid text, then "; ", then the port-busy text; clearing the port bit leaves 0x4
		// and just the busy text.
		if((faultBitField & FAULT_LICENSE) != 0)
			str += lex.getText("service.notLicensed");

		if((faultBitField & FAULT_PORT) != 0)
		{
			if(!str.equals(""))
				str += "; ";
			str += lex.getText("service.portInvalid");
		}

		if((faultBitField & FAULT_CANNOTLISTEN) != 0)
		{
			if(!str.equals(""))
				str += "; ";
			str += lex.getText("service.portBusy");
		}

		if((faultBitField & FAULT_INITIALIZEERROR) != 0)
		{
			if(!str.equals(""))
				str += "; ";
			str += lex.getText("service.initError");
		}

		if((faultBitField & FAULT_TEMPLATEFILES) != 0)
		{
			if(!str.equals(""))
				str += "; ";
			str += lex.getText("service.initTemplateFilesError");
		}

		setFaultCause(str); // will forward on to getFaultCause
		// Any remaining bit keeps the status at fault; only an all-clear field returns it to ok.
		setStatus(faultBitField == 0 ? BStatus.ok : BStatus.fault);
	}

	public static BBcpServiceBacnetSettings getBacnetSettingsInstance()
	{
		return getInstance().getBacnetSettings();
	}

	public static BBcpServiceLonworksSettings getLonworksSettingsInstance()
	{
		return getInstance().getLonworksSettings();
	}

	public static BBcpWizardSettings getWizardSettingsInstance()
	{
		return getInstance().getWizardSettings();
	}

	/**
	 * Throws ServiceNotFoundException when the service is not installed; checkAdded depends on
	 * that to add it.
	 */
	public static BBcpService getInstance() { return (BBcpService)Sys.getService(BBcpService.TYPE); }

	public void doCleanupDeviceFiles()
	{
		cleanupDeviceFolders();		
	}
	
	/**
	 * Deletes each device folder whose name no longer resolves as a component handle in the
	 * station, and leaves the system folder alone.
	 */
	public static void cleanupDeviceFolders()
	{
		HashMap<String, BIFile> folderMap = getObjectFoldersList();
		Iterator<String> deviceFoldersIterator = folderMap.keySet().iterator();

		while(deviceFoldersIterator.hasNext()) 
		{
			String folderName = deviceFoldersIterator.next();
			if(!folderName.equals("system"))
			{ 
				try 
				{
					// A folder named 2a is kept when the ord h:2a resolves in the station; an
					// unresolved handle means its component is gone.
					BOrd.make("h:" + folderName).resolve(Sys.getStation());		
				}
				catch (UnresolvedException unresolvedException) 
				{
					log.fine("Deleting folder: " + folderName);
					try 
					{
						// A failed delete is logged at FINE and the loop goes on with the next
						// folder.
						folderMap.get(folderName).delete();
					}
					catch(Exception e)
					{
						if(log.isLoggable(Level.FINE)) e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Maps folder name to folder for each subdirectory of the BCP directory except system; if
	 * listing fails the map is empty and cleanup deletes nothing.
	 */
	private static HashMap<String, BIFile> getObjectFoldersList()
	{
		HashMap<String, BIFile> map = new HashMap<String, BIFile>();

		BOrd ord = BOrd.make(BcpServerParameters.getBcpOrdDirPath());
		try 
		{
			BDirectory dir =(BDirectory) ord.resolve().get();
			BIFile[] files = dir.listFiles();
			for(int i = 0; i < files.length; i++)
			{
				if(files[i].isDirectory() && (!files[i].getFileName().equals("system")))
				{   
					log.fine("Device File : " + files[i].getFileName());			
					map.put(files[i].getFileName(), files[i]);
				}
			}
		}
		catch(Exception e)
		{
			if(log.isLoggable(Level.FINE)) e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * Raises the engine watchdog timeout to a minimum for the listed model prefixes, and never
	 * lowers it.
	 */
	private void assignWatchdogTimeoutMinValue()
	{
		BSystemPlatformService sys = (BSystemPlatformService)Sys.getService(BSystemPlatformService.TYPE);
		BRelTime minTimeout = null; 
		// On a model starting with NPM6, a 2-minute timeout becomes 3 minutes and a 10-minute one
		// stays; other models get no minimum and are left alone.
		if (sys.getModel().startsWith("TITAN"))
		{
			minTimeout = BRelTime.makeMinutes(5);  
		}
		else if (sys.getModel().startsWith("NPM6"))
		{
			minTimeout = BRelTime.makeMinutes(3);  
		}
		else if (sys.getModel().startsWith("NPM3"))
		{
			minTimeout = BRelTime.makeMinutes(5);  
		}
		
		if ((minTimeout != null) && (sys.getEngineWatchdogTimeout().compareTo(minTimeout) < 0))
		{
			sys.setEngineWatchdogTimeout(minTimeout);
		}
	}

	/**
	 * Does nothing until the station is started.
	 */
	public static void checkAdded()
	{
		if(Sys.isStationStarted())
		{
			try
			{
				// If its already there don't add it
				getInstance();
				// With the service present, its Lonworks tuning policies are created or refreshed.
				getLonworksSettingsInstance().createUpdateBcpLonTuningPolicies();
			}
			catch(ServiceNotFoundException ex)
			{
				// Adds a new service to the first service container under the name WizardService.
				BServiceContainer serviceContainer = ((BServiceContainer[])Sys.getStation().getChildren(BServiceContainer.class))[0];
				serviceContainer.add("WizardService", new BBcpService()); 
			}

		}
	}
	
	/**
	 * Equal counts are allowed: 10 connections with a limit of 10 return false, and 11 return
	 * true.
	 */
	public boolean isMaxConnectionExceeded()
	{
		return getNumberConnections() > getMaxConnections();
	}

	/**
	 * Version stored before this start; set in serviceStarted, null before it runs.
	 */
	public Version getInstallFromVersion() { return installFromVersion; }

	/**
	 * Any failure, including a missing service, reads as not licensed.
	 */
	public static final boolean isRestServiceLicensed()
	{
		try
		{
			return getInstance().getLicenseManager().isRestLicensed();
		}
		catch(Exception e)
		{
			return false;
		}
	}

	public static final boolean isRadiusServiceLicensed()
	{
		try
		{
			return getInstance().getLicenseManager().isRadiusLicensed();
		}
		catch(Exception e)
		{
			return false;
		}
	}

	public static final boolean isWizardServiceLicensed()
	{
		try
		{
			return getInstance().getLicenseManager().isWizardLicensed();
		}
		catch(Exception e)
		{
			return false;
		}
	}

	/**
	 * Clears the static cache so getStoredInstance looks the service up again, and stops the code
	 * updates of the authenticator (started() makes a new one).
	 */
	public void stopped()
	{
		instance = null;
		if (authenticator != null)
			authenticator.cancel();
	}
	

    /**
     * Only acts after steady state, with the service present and no wizard license; an enabled
     * proxy then triggers a license refresh unless one is already processing.
     */
    static public final void proxyUpdated(BProxyExt ext)
    {
      	if (!Sys.atSteadyState()) return;
    	BBcpService bcpService = getStoredInstance();
    	if (bcpService == null) return;
      	BBcpServiceLicenseManager licenseManager = bcpService.getLicenseManager();
    	if (licenseManager.isWizardLicensed()) return;

     	if(ext.getEnabled())
    	{
    		try
    		{
    			if (!licenseManager.getProcessing())
    			{
    				licenseManager.resetStationDisable();
    				try
    				{
    					// Runtime exceptions from the refresh are swallowed so proxy updates go
    					// on.
    					licenseManager.updateLicenseFromByteArray(null);
    				}
    				catch(RuntimeException e)
    				{
    				}
    			}
    		}
    		catch(ServiceNotFoundException e)
    		{
    		}
    	}
    }
    
    /**
     * Time in milliseconds before which the next service rescan is skipped; starts at 0 so the
     * first call scans.
     */
    private static long nextEnvysionCheck = 0;
    /**
     * Cached reflective method from the rescan; stays set once found and is invoked on every call.
     */
    private static Method envysionStationModified = null; 

    /**
     * Notifies the license manager of a station change, then calls the cached method if the rescan
     * has found one.
     */
    static public void stationModified()
    {
    	try
    	{
    		getInstance().getLicenseManager().stationModified();
    		
    		// call envysion  check code
    		long now = System.currentTimeMillis(); 
    		// At most one rescan per 5 seconds: a call at 0 scans and sets the next time to 5000,
    		// and a call at 3000 skips the scan but still invokes the cached method.
    		if (now > nextEnvysionCheck)
    		{
        		nextEnvysionCheck = now + 5000;	// every 5 seconds check for Envysion
        		BServiceContainer serviceContainer = ((BServiceContainer[])Sys.getStation().getChildren(BServiceContainer.class))[0];
        		BComponent[] comps = serviceContainer.getChildComponents();
        		for(int i = 0; i < comps.length; i++)
        		{
        			BComponent comp = comps[i];
        			if (comp.getClass().getName().equals("com.distech.envysion.BEnvysionService"))
        			{
        				// Looks up a public no-argument method named stationModified on the
        				// component whose class name matches.
        				envysionStationModified = comp.getClass().getMethod("stationModified", (Class [])null);
        			}
        		}    			
    		}
    		// Invoked with no target object and no arguments.
    		if (envysionStationModified != null) envysionStationModified.invoke((Object [])null, (Object [])null);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }

    /**
     * Lazy cache filled by the first successful lookup; a failed lookup leaves it null, so the
     * next call tries again; stopped() clears it.
     */
    private static BBcpService getStoredInstance()
    {
    	if (instance == null)
    	{
    		try
    		{
    			instance = BBcpService.getInstance();
    		}
    		catch(Exception e)
    		{
    		}
    	}
    	return instance;
    }

	public void doUpdateLicense()
	{
		// Runs the license manager's own updateLicense action.
		getLicenseManager().invoke(BNiagaraLicenseManager.updateLicense, null, null);
	}

	/**
	 * Lexicon for the fault, notification and error texts used above.
	 */
	public Lexicon lex = Lexicon.make("bcsv3");
	private static BBcpService instance = null;
	private Version installFromVersion;

	/**
	 * Bit set of the FAULT_ constants, changed only through indicateFault.
	 */
	private int faultBitField;
	/**
	 * Non-null only while a server exists; set in startServer, cleared in stopServer and
	 * initialStartStopServer.
	 */
	private BcpServer bcpServer;
	private BcpAuthenticator authenticator;
	// Held outside the slot tree: atSteadyState removes any tunneling settings child.
	private final BBcpTunnelingSettings tunnelingSettings = new BBcpTunnelingSettings();
	public BBcpTunnelingSettings getTunnelingSettings() { return tunnelingSettings; }
	/**
	 * True once startStopServer has attempted a start while enabled, false after it stops the
	 * server on disable.
	 */
	private boolean serviceEnable;
	/**
	 * Set by initialStartStopServer; gates updateStatus and port handling in changed.
	 */
	private boolean serviceStarted;
	/**
	 * Guards executeInstallTemplates only.
	 */
	private final Object lock = new Object();
	
	//////////////////////////////////////////////////////////////////////////
	// Actions
	//////////////////////////////////////////////////////////////////////////


	/*+ ------------ BEGIN BAJADOC ------------ +*/
	/*{"OD":"Reset the server connections"}*/
	/*- ------------ END BAJADOC ------------ -*/
	public static final Action resetConnections = newAction(0, null);
	/**
	 * By the framework's action naming, invoking this runs doResetConnections; the other action
	 * wrappers below map to their do methods the same way.
	 */
	public void resetConnections() { invoke(resetConnections, null, null); }

	
	/*+ ------------ BEGIN BAJADOC ------------ +*/
	/*{"OD":"Refresh the global settings file."}*/
	/*- ------------ END BAJADOC ------------ -*/
	public static final Action refreshGlobalSettings= newAction(4, null);
	public void refreshGlobalSettings() { invoke(refreshGlobalSettings, null, null); }

	/*+ ------------ BEGIN BAJADOC ------------ +*/
	/*{"OD":"Clean up unused device files"}*/
	/*- ------------ END BAJADOC ------------ -*/
	public static final Action cleanupDeviceFiles= newAction(4, null);
	public void cleanupDeviceFiles() { invoke(cleanupDeviceFiles, null, null); }	

	/*+ ------------ BEGIN BAJADOC ------------ +*/
	/*{"OD":"Service Commands"}*/
	/*- ------------ END BAJADOC ------------ -*/
	public static final Action serviceCommand = newAction(4, new BVector(), null);
	/**
	 * Returns the handler result, or null when unlicensed or when no handler knows the command.
	 */
	public BVector serviceCommand(BVector arg) { return (BVector)invoke(serviceCommand, arg, null); }

	/*+ ------------ BEGIN BAJADOC ------------ +*/
	/*{"OD":"Installation/update of Wizard templates"}*/
	/*- ------------ END BAJADOC ------------ -*/
	public static final Action installTemplates = newAction(4, null);
	public void installTemplates() { invoke(installTemplates, null, null); }

	/*+ ------------ BEGIN BAJADOC ------------ +*/
	/*{"OD":"Test service fault status"}*/
	/*- ------------ END BAJADOC ------------ -*/
	public static final Action checkServiceFault = newAction(4, BString.make(""), null);
	/**
	 * The argument becomes the leading text of the notification message.
	 */
	public BBoolean checkServiceFault(BString arg) { return (BBoolean)invoke(checkServiceFault, arg, null); }

	/*+ ------------ BEGIN BAJADOC ------------ +*/
	/*{"OD":"Check for pending license updates"}*/
	/*- ------------ END BAJADOC ------------ -*/
	public static final Action updateLicense = newAction(0, null);
	public void updateLicense() { invoke(updateLicense, null, null); }


	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BBcpService.class);

	/**
	 * Without a running station any parent is accepted; with one, the parent must be a service
	 * container and the Baja module at least version 3.5.24.
	 */
	public boolean isParentLegal(BComponent parent)
	{
		if(Sys.getStation() != null)	// without a running station assume it's okay, otherwise test parent and version
		{
			if(!(parent instanceof BServiceContainer)) return false;

			// A module older than 3.5.24 prints a banner and throws, blocking the add.
			if( Sys.getBajaModule().getVendorVersion(RuntimeProfile.rt).compareTo(new Version("3.5.24")) <0)
			{
				String msg = "Baja module version < 3.5.24";
				System.out.println("************************************ ");
				System.out.println(msg);
				System.out.println("************************************ ");
				throw new RuntimeException(msg);
			}
		}
		
		return true;
	}

	public BIcon getIcon() { return icon; }
	private static final BIcon icon = BIcon.make("module://bcsv3/com/teltezo/v3/ax/res/icons/bcpService.png");

	
	/**
	 * Returns the first child of the first service container whose type is this type or a subtype,
	 * or null if there is none, instead of throwing like getInstance.
	 */
	public static BBcpService getInstantiatedService()
	{
		BServiceContainer serviceContainer = (BServiceContainer)((BServiceContainer[])Sys.getStation().getChildren(BServiceContainer.class))[0];
		BComponent[] comps = serviceContainer.getChildComponents();
		for(int i=0;i<comps.length;i++)
		{
			BComponent comp = comps[i];
			if (comp.getType().is(TYPE))
				return (BBcpService)comp;
		}
		return null;
	}
}
