/*
 * Niagara component that sits under a BDevice and manages that device's point proxies: it keeps
 * the device application text, the ord of an XML proxy generator file and the last stored device
 * handle. The create, update and verify actions check that BBcpService exists and is licensed,
 * hand the work to the subclass's ProxyFactory, and report the result in a BBcpNotification. On
 * device start the proxy file ord defaults to the device's folder, and when the parent's handle
 * has changed the old folder's files are copied to a new one. Static helpers ping a device and
 * judge its status.
 */
package com.teltezo.v3.ax.server.devices;

import com.teltezo.v3.ax.server.BcpServerParameters;
import com.teltezo.v3.ax.server.comm.BBcpDeviceCommandParameters;
import com.teltezo.v3.ax.server.enums.BBcpEnumServiceFieldBus;
import com.teltezo.v3.ax.server.proxy.ProxyFactory;
import com.teltezo.v3.ax.server.proxy.ProxyFactoryResult;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.ui.BBcpNotification;
import com.teltezo.v3.ax.server.util.BcpFileUtil;

import java.io.FileInputStream;
import java.io.IOException;

import javax.baja.driver.BDevice;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

public abstract class BBcpSupportDevice extends BComponent
{

	public static final Property	deviceApplication				= newProperty(	4,
			"",
			null );

	public String getDeviceApplication() {
		return getString( deviceApplication );
	}

	public void setDeviceApplication( String v ) {
		setString( deviceApplication, v, null );
	}

	/**
	 * Ord of the proxy generator file. BOrd.DEFAULT, like BOrd.NULL or null, counts as unset and
	 * is replaced by initializeProxyGeneratorFileOrd.
	 */
	public static final Property	proxyGeneratorFileOrd			= newProperty(	68,
			BOrd.DEFAULT,
			null );

	public BOrd getProxyGeneratorFileOrd() {
		return (BOrd)get( proxyGeneratorFileOrd );
	}

	public void setProxyGeneratorFileOrd( BOrd v ) {
		set( proxyGeneratorFileOrd, v, null );
	}

	/**
	 * Parent device handle as last stored; verifyCopyDeviceDatabaseFiles compares it with the
	 * current handle to decide whether the device folder must move.
	 */
	public static final Property	deviceHandle					= newProperty(	5,
			"",
			null );

	public String getDeviceHandle() {
		return getString( deviceHandle );
	}

	public void setDeviceHandle( String v ) {
		setString( deviceHandle, v, null );
	}

	/**
	 * The default argument is a create-points parameter set whose generateLogFile slot carries the
	 * extra flag set by makeNoLog.
	 */
	public static final Action		createPoints					= newAction(	0,
			BCreatePointsParameters.makeNoLog(),
			null );

	public void createPoints( BCreatePointsParameters v ) {
		invoke( createPoints, v, null );
	}

	public static final Action		updatePoints					= newAction(	0,
			null );

	public void updatePoints() {
		invoke( updatePoints, null, null );
	}

	public static final Action		verifyPoints					= newAction(	0,
			null );

	public void verifyPoints() {
		invoke( verifyPoints, null, null );
	}

	public static final Action		resetParameters					= newAction(	128,
			null );

	public void resetParameters() {
		invoke( resetParameters, null, null );
	}

	public static final Action		deviceCommand					= newAction(	4,
			BBcpDeviceCommandParameters.DEFAULT,
			null );

	public BBcpDeviceCommandParameters deviceCommand( BBcpDeviceCommandParameters v ) {
		return ( (BBcpDeviceCommandParameters)invoke( deviceCommand, v, null ) );
	}

	public static final Action		getCommandParameters			= newAction(	4,
			null );

	public BValue getCommandParameters() {
		return invoke( getCommandParameters, null, null );
	}

	//////////////////////////////////////////////////////////////////
	// Type
	//////////////////////////////////////////////////////////////////

	public static final Type		TYPE									= Sys.loadType( BBcpSupportDevice.class );

	public Type getType() {
		return TYPE;
	}

	protected static final Log			log										= Log.getLog( "bcsv3.prot" );

	public static final String			NAME_IN_DEVICE							= "BcpParameters";
	public static final String			PROXY_FILE_NAME							= "InternalPoints.xml";

	static Lexicon						lex										= Lexicon.make( "bcsv3" );

	public BBcpSupportDevice( ) {
	}

	/**
	 * Ord and file handling run only once the station is started. An exception, such as a missing
	 * folder of a device pasted from another station, is just printed, so device start continues.
	 */
	public void deviceStarted() {
		// Runs on every start, before the station-started test.
		BBcpService.checkAdded();

		// File and ord work waits for a started station; before that, nothing more happens here.
		if (Sys.isStationStarted()) {
			try {
				// make sure the proxy generator file ord points to the device directory
				this.initializeProxyGeneratorFileOrd();

				this.verifyCopyDeviceDatabaseFiles();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fills in the default ord first, so callers never get an unset value.
	 */
	public BOrd getProxyGeneratorFileOrdVerified() {
		this.initializeProxyGeneratorFileOrd();

		return this.getProxyGeneratorFileOrd();
	}

	public void initializeProxyGeneratorFileOrd() {
		// the proxy generator file ord is not set yet
		if ( ( this.getProxyGeneratorFileOrd() == null ) || ( this.getProxyGeneratorFileOrd().equals( BOrd.NULL ) ) || (this.getProxyGeneratorFileOrd().equals( BOrd.DEFAULT ) )) {
			// Builds the default from the device folder and the proxy file name: with base path P
			// and handle 12 it is P/12/InternalPoints.xml.
			this.setProxyGeneratorFileOrd( BOrd.make( new StringBuffer()
			.append( this.getDeviceDirPath() )
			.append( '/' )
			.append( this.getProxyFileName() )
			.toString() ) );
		}
	}

	/**
	 * Base path from BcpServerParameters plus the parent's handle, so it follows the current
	 * handle rather than the stored deviceHandle.
	 */
	public String getDeviceDirPath() {
		return new StringBuffer()
				.append( BcpServerParameters.getBcpOrdDirPath() )
				.append( '/' )
				.append( this.getParentAsDevice().getHandle() )
				.toString();
	}

	/**
	 * Assumes the parent is a BDevice; any other parent makes the cast throw ClassCastException.
	 */
	public BDevice getParentAsDevice() {
		return (BDevice)this.getParent();
	}

	//////////////////////////////////////////////////////////////////
	// wrappers
	//////////////////////////////////////////////////////////////////

	public boolean isOnline( boolean asyncPing ) {
		return isOnline( this.getParentAsDevice(), asyncPing );
	}

	//////////////////////////////////////////////////////////////////
	// statics
	//////////////////////////////////////////////////////////////////

	public static boolean isOnline( BDevice device, boolean asyncPing ) {
		// Pings first, then isOnline(device) reads the status, and getStatus pings once more,
		// synchronously.
		pingDevice( device, asyncPing );

		return isOnline( device );
	}

	public static boolean isOnline( BDevice device ) {
		return isReachableStatus( getStatus( device ) );
	}

	public static void pingDevice( BDevice device, boolean doInvoke ) {
		try {
			if (doInvoke) {
				// doInvoke calls the ping handler directly, while invoke takes the component's
				// normal action path. Any exception is printed and swallowed, so callers go on to
				// read the status.
				device.doInvoke( BDevice.ping, null, null );
			} else {
				device.invoke( BDevice.ping, null, null );
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static BStatus getStatus( BDevice device ) {
		try {
			// A failing ping is only printed; updateStatus still runs so the returned status is
			// refreshed.
			device.doPing();
		} catch (Exception e) {
			e.printStackTrace();
		}

		device.updateStatus();

		return device.getStatus();
	}

	public static boolean isReachableStatus( BStatus status ) {
		boolean result = false;

		// Reachable only when the status is not nullStatus and is neither down, disabled nor
		// fault; flags such as stale do not count against it.
		if (!status.equals( BStatus.nullStatus ) &&
				( status.isDown() == false ) &&
				( status.isDisabled() == false ) &&
				( status.isFault() == false )) {
			result = true;
		}

		return result;
	}

	public void doCreatePoints( BCreatePointsParameters v ) {
		// All three point actions share this flow. A missing service instance or a
		// ServiceNotFoundException gives the serviceNotFound text, and an unlicensed service gives
		// notLicensed. Only the licensed path fills the title, detail, warning, error and V3 mark.
		// The notification is raised in every case.
		final BBcpNotification notification = new BBcpNotification();
		try {
			if (BBcpService.getInstance() == null) {
				notification.setBcpMessage( lex.getText( "wizards.serviceNotFound" ) );
			} else if (BBcpService.getInstance().getLicensed()) {
				ProxyFactoryResult result = processAndVerifyProxies( v );

				notification.setBcpMessage( result.getResultMessage() );
				notification.setDetailMessage( result.getDetailMessage() );
				notification.setWarning( result.isWarning() );
				notification.setError( result.isError() );
				notification.setTitle( lex.get( "devices.createPoints" ) );
				notification.setIsV3( true );
			} else {
				notification.setBcpMessage( lex.getText( "wizards.notLicensed" ) );
			}
		} catch (ServiceNotFoundException sfe) {
			notification.setBcpMessage( lex.getText( "wizards.serviceNotFound" ) );
		}

		notification.raise( false );
	}

	public void doUpdatePoints() {
		final BBcpNotification notification = new BBcpNotification();
		try {
			if (BBcpService.getInstance() == null) {
				notification.setBcpMessage( lex.getText( "wizards.serviceNotFound" ) );
			} else if (BBcpService.getInstance().getLicensed()) {
				// Update passes BUpdatePointsParameters, so the factory sees isUpdate() as true.
				ProxyFactoryResult result = processAndVerifyProxies( BUpdatePointsParameters.makeNoLog() );

				notification.setBcpMessage( result.getResultMessage() );
				notification.setDetailMessage( result.getDetailMessage() );
				notification.setWarning( result.isWarning() );
				notification.setError( result.isError() );
				notification.setTitle( lex.get( "devices.updatePoints" ) );
				notification.setIsV3( true );
			} else {
				notification.setBcpMessage( lex.getText( "wizards.notLicensed" ) );
			}
		} catch (ServiceNotFoundException sfe) {
			notification.setBcpMessage( lex.getText( "wizards.serviceNotFound" ) );
		}

		notification.raise( false );
	}

	public ProxyFactoryResult processAndVerifyProxies( BProcessPointsParameters v ) {
		return getFactory().processAndVerifyProxies( v );
	}

	public void doVerifyPoints() {
		BBcpNotification notification = new BBcpNotification();
		try {
			if (BBcpService.getInstance() == null) {
				notification.setBcpMessage( lex.getText( "wizards.serviceNotFound" ) );
			} else if (BBcpService.getInstance().getLicensed()) {
				// Verification goes through verifyProxies, not processAndVerifyProxies, with a
				// fresh default parameter set.
				ProxyFactoryResult result = executeVerifyProxies( new BVerifyPointsParameters() );

				notification.setBcpMessage( result.getResultMessage() );
				notification.setDetailMessage( result.getDetailMessage() );
				notification.setWarning( result.isWarning() );
				notification.setError( result.isError() );
				notification.setTitle( lex.get( "devices.verifyPoints" ) );
				notification.setIsV3( true );
			} else {
				notification.setBcpMessage( lex.getText( "wizards.notLicensed" ) );
			}
		} catch (ServiceNotFoundException sfe) {
			notification.setBcpMessage( lex.getText( "wizards.serviceNotFound" ) );
		}

		notification.raise( false );
	}

	public ProxyFactoryResult executeVerifyProxies( BVerifyPointsParameters v ) {
		return getFactory().verifyProxies( v );
	}

	public XElem getProxyFileRootNode() throws Exception {
		// Resolves the verified ord to a file and parses it as XML. The cast needs the file's
		// input stream to be a FileInputStream, and a file that cannot be resolved throws to the
		// caller.
		return XParser.make( (FileInputStream)( (BIFile)this.getProxyGeneratorFileOrdVerified().resolve().get() ).getInputStream() ).parse();
	}

	/**
	 * Supplied by each concrete device; all three point actions go through it.
	 */
	protected abstract ProxyFactory getFactory();

	public abstract BBcpEnumServiceFieldBus getFieldBus();

	//////////////////////////////////////////////////////////////////
	// Action
	//////////////////////////////////////////////////////////////////

	public void doResetParameters() {
		// Clears the application and forces the ord to NULL so that initialize rebuilds the
		// default from the current handle, then hands over to the subclass hook.
		this.setDeviceApplication( "" );

		this.setProxyGeneratorFileOrd( BOrd.NULL );
		this.initializeProxyGeneratorFileOrd();

		this.resetParametersInternal();
	}

	public BBcpDeviceCommandParameters doDeviceCommand( BBcpDeviceCommandParameters p ) throws Exception {
		try {
			// Exceptions leave this action only while trace logging is on; otherwise the caller
			// gets null and the failure is not reported.
			return executeDeviceCommand( p );
		} catch (Exception e) {
			if (log.isTraceOn()) {
				throw e;
			}

			return null;
		}
	}

	public BValue doGetCommandParameters() throws Exception {
		// Every call here throws a plain Exception, so the action gives no value unless a subclass
		// overrides it.
		throw new Exception();
	}

	/**
	 * Stores the parent's current handle; from then on verifyCopyDeviceDatabaseFiles finds equal
	 * handles and returns early until the parent handle changes again.
	 */
	public void stationStarted() throws Exception {
		// take over the handle of the parent device
		this.setDeviceHandle( this.getParentAsDevice().getHandle().toString() );
	}

	protected void verifyCopyDeviceDatabaseFiles() throws IOException {
		log.trace( "copyGfxDatabaseFiles" );

		String deviceHandle = this.getDeviceHandle();
		String currentDeviceHandle = this.getParentAsDevice().getHandle().toString();

		// shortcut if there is no change in the device handle
		if (deviceHandle.equals( currentDeviceHandle )) {
			return;
		}

		// no handle stored yet: just take over the current one
		else if (deviceHandle.equals( "" )) {
			this.setDeviceHandle( currentDeviceHandle );
			return;
		}

		// make a folder for the current handle and copy the files of the old handle into it
		BFileSystem system = BFileSystem.INSTANCE;
		// The ^Bcp folder in the station's file space. Its path body plus the new handle names the
		// folder that makeDir creates.
		BIFile dir = (BIFile)BOrd.make( "file:^Bcp" ).get();

		FilePath filePath = new FilePath( new StringBuffer().append( dir.getFilePath().getBody() ).append( '/' ).append( currentDeviceHandle ).toString() );
		system.makeDir( filePath, null );

		// The new handle is stored before the copy, so if copyFiles throws an IOException the next
		// start finds equal handles and does not copy again.
		this.setDeviceHandle( currentDeviceHandle );

		// a proxy file ord that named the old folder's file now names the new folder's
		if (this.getProxyGeneratorFileOrd().equals( BOrd.make( new StringBuffer( "file:^Bcp/" ).append( deviceHandle ).append( '/' ).append( this.getProxyFileName() ).toString() ) )) {
			// Resetting to NULL lets initialize rebuild the path; an ord that points anywhere else
			// is kept as it is.
			this.setProxyGeneratorFileOrd( BOrd.NULL );
			this.initializeProxyGeneratorFileOrd();
		}

		// Example: with stored handle 7 and current handle 12, ^Bcp/12 is created, the handle
		// becomes 12, an ord of file:^Bcp/7/InternalPoints.xml is rebuilt, and the files of ^Bcp/7
		// are copied into ^Bcp/12 with the third argument true.
		BcpFileUtil.copyFiles( (BIFile)BOrd.make( new StringBuffer( "file:^Bcp/" ).append( deviceHandle ).toString() ).get(),
				(BIFile)BOrd.make( new StringBuffer( "file:^Bcp/" ).append( currentDeviceHandle ).toString() ).get(),
				true );

	}

	protected abstract BBcpDeviceCommandParameters executeDeviceCommand( BBcpDeviceCommandParameters p ) throws Exception;

	protected abstract void resetParametersInternal();

	/**
	 * A subclass that overrides this changes the file name in both the default ord and the
	 * handle-change check.
	 */
	protected String getProxyFileName() {
		return PROXY_FILE_NAME;
	}
}
