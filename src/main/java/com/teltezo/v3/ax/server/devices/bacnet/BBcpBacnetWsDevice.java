/*
 * Extends the BACnet/WS device with a BcpParameters child of type BBcpSupportBacnetDevice, its own
 * point, schedule and trend log extensions, a maxCovSubscriptions setting and three proxy actions.
 * Each action is invoked through the framework and handled by a doX method that hands the work to
 * the parameters child. Start-up and upload first run the base behaviour and then notify the
 * child: start-up calls deviceStarted, and upload reads the model type before initializing the
 * custom types. Placing the device under a parent first runs a BACnet module compatibility check.
 */
package com.teltezo.v3.ax.server.devices.bacnet;

import com.teltezo.v3.ax.server.devices.BCreatePointsParameters;
import com.teltezo.v3.ax.server.util.BcpBacnetUtil;
import com.tridium.bacnetws.BBacnetWsDevice;

import javax.baja.bacnet.point.BBacnetPointDeviceExt;
import javax.baja.driver.history.BHistoryDeviceExt;
import javax.baja.driver.loadable.BUploadParameters;
import javax.baja.schedule.driver.BScheduleDeviceExt;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBcpBacnetWsDevice extends BBacnetWsDevice
{
	//////////////////////////////////////////////////////////////////////////
	// Property "BcpParameters"
	//////////////////////////////////////////////////////////////////////////

	public BBcpSupportBacnetDevice getBcpParameters()
	{
		// The cast relies on the slot holding a BBcpSupportBacnetDevice, which is what the slot
		// default creates.
		return (BBcpSupportBacnetDevice)get( BcpParameters) ; 
	}
	
	public void setBcpParameters( BBcpSupportBacnetDevice val ) 
	{ 
		set( BcpParameters, val, null ) ; 
	}
	
	/** Slot for the bcpParameters property */
	public static final Property BcpParameters = newProperty( 0, new BBcpSupportBacnetDevice(), null ) ;

	//////////////////////////////////////////////////////////////////////////
	// Property "maxCovSubscriptions"
	//////////////////////////////////////////////////////////////////////////

	public int getMaxCovSubscriptions() 
	{ 
		return getInt( maxCovSubscriptions ) ; 
	}
	
	public void setMaxCovSubscriptions( int val ) 
	{ 
		setInt( maxCovSubscriptions, val, null ) ; 
	}
	
	/** Slot for the maxCovSubscriptions property */
	public static final Property maxCovSubscriptions = newProperty( 0, 8, null ) ;

	//////////////////////////////////////////////////////////////////////////
	// Property "points"
	//////////////////////////////////////////////////////////////////////////

	public BBacnetPointDeviceExt getPoints()
	{
		return (BBacnetPointDeviceExt)get( points) ; 
	}
	
	public void setPoints( BBacnetPointDeviceExt val ) 
	{ 
		set( points, val, null ) ; 
	}
	
	/** Slot for the Points property */
	public static final Property points = newProperty( 0, new BBcpBacnetPointDeviceExt(), null ) ;

	//////////////////////////////////////////////////////////////////////////
	// Property "schedules"
	//////////////////////////////////////////////////////////////////////////

	public BScheduleDeviceExt getSchedules()
	{
		return (BScheduleDeviceExt)get( schedules) ; 
	}
	
	public void setSchedules( BScheduleDeviceExt val ) 
	{ 
		set( schedules, val, null ) ; 
	}
	
	/** Slot for the schedules property */
	public static final Property schedules = newProperty( 0, new BBcpBacnetScheduleDeviceExt(), null ) ;

	//////////////////////////////////////////////////////////////////////////
	// Property "trendLogs"
	//////////////////////////////////////////////////////////////////////////

	public BHistoryDeviceExt getTrendLogs()
	{
		return (BHistoryDeviceExt)get( trendLogs) ; 
	}
	
	/**
	 * Set the trendLogs property.
	 * @param val
	 */
	public void setTrendLogs( BHistoryDeviceExt val ) 
	{ 
		set( trendLogs, val, null ) ; 
	}
	
	/** Slot for the trendLogs property */
	public static final Property trendLogs = newProperty( 0, new BBcpBacnetHistoryDeviceExt(), null ) ;
	
	//////////////////////////////////////////////////////////////////////////
	// Action "updateProxies"
	//////////////////////////////////////////////////////////////////////////

	public void updateProxies() 
	{ 
		// invoke runs the action through the framework, which dispatches it to doUpdateProxies,
		// just as verifyProxies reaches doVerifyProxies and createProxies reaches doCreateProxies.
		invoke( updateProxies, null, null ) ; 
	}
	
	/** Slot for the "updateProxies()" action */
	public static final Action updateProxies = newAction( 0, null ) ;
	
	//////////////////////////////////////////////////////////////////////////
	// Action "verifyProxies"
	//////////////////////////////////////////////////////////////////////////

	public void verifyProxies() 
	{ 
		invoke( verifyProxies, null, null ) ; 
	}
	
	/** Slot for the "verifyProxies()" action */
	public static final Action verifyProxies = newAction( 0, null ) ;
	
	//////////////////////////////////////////////////////////////////////////
	// Action "createProxies"
	//////////////////////////////////////////////////////////////////////////

	public void createProxies( BCreatePointsParameters parameters ) 
	{ 
		invoke( createProxies, parameters, null ) ; 
	}
	
	/** Slot for the "createProxies()" action */
	public static final Action createProxies = newAction( 0, BCreatePointsParameters.makeNoLog(), null ) ;
	
	///////////////////////////////////////////////////////
	// Type 
	///////////////////////////////////////////////////////

	public Type getType() 
	{ 
		return TYPE ; 
	}
	
 	/**
 	 * Cache for the class object; it is still null when the TYPE initializer runs.
 	 */
 	static Class bcpBacnetWsDeviceClass;

	/**
	 * loadClass resolves the array descriptor and returns its component type, this class; the
	 * cache is empty at this point, so the lookup always runs once.
	 */
	public static final Type TYPE = Sys.loadType( bcpBacnetWsDeviceClass != null ? bcpBacnetWsDeviceClass :  (bcpBacnetWsDeviceClass = loadClass("[Lcom.teltezo.v3.ax.server.devices.bacnet.BBcpBacnetWsDevice;",false) ) ) ;
	 	
	public BBcpBacnetWsDevice() 
	{
		super() ;
	}
	
	public void started() throws Exception
	{		
		super.started() ;
		
		// The child is told the device started only after the base start-up has completed.
		getBcpParameters().deviceStarted();
	}
	
	/**
	 * Checks BACnet module compatibility before accepting the parent.
	 */
	public boolean isParentLegal( BComponent component )
	{
		// The check runs before the parent test, so anything it throws propagates and
		// super.isParentLegal is not reached.
		BcpBacnetUtil.checkBacnetModuleCompatible();
		return super.isParentLegal(component);
	}
	
	/**
	 * Uploads the device, then initializes the model type and the custom types.
	 * @param uploadParameters
	 * @param context
	 * @throws Exception
	 */
	public void doUpload( BUploadParameters uploadParameters, Context context ) throws Exception
	{
		super.doUpload( uploadParameters, context );

		// Model type is read first, then custom types are initialized, both only after the base
		// upload returns.
		getBcpParameters().initializeModelTypeFromDevice();

		getBcpParameters().initializeCustomTypes();
	}

	/**
	 * @param points 
	 */
	public void doCreateProxies(BCreatePointsParameters points) {
		// Creation, update and verification of proxies are all done by the parameters child.
		getBcpParameters().doCreatePoints(points);
	}

	public void doUpdateProxies() {
		getBcpParameters().doUpdatePoints();
	}

	public void doVerifyProxies() {
		getBcpParameters().doVerifyPoints();
	}

	static Class loadClass(String typeSignature, boolean forArrayType)
	{
		try
		{
			// For a descriptor such as "[Lpkg.Name;" forName returns the array class and
			// getComponentType yields the element class when forArrayType is false; a missing
			// class is rethrown as NoClassDefFoundError, failing the static initializer.
			Class clz = Class.forName(typeSignature);
			if (!forArrayType)
				clz = clz.getComponentType();
			return clz;
		}
		catch (ClassNotFoundException x)
		{
			throw new NoClassDefFoundError(x.getMessage());
		}
	}
	
}
