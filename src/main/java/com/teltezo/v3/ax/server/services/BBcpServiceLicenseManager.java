package com.teltezo.v3.ax.server.services;

import com.teltezo.v3.ax.server.devices.bacnet.BBcpBacnetDevice;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpLonworksDevice;
import com.teltezo.v3.ax.server.util.BcpDatabaseUtil;
import com.distech.license.Feature;
import com.distech.license.niagara.BNiagaraLicenseManager;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentList;
import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceFolder;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.BDriverContainer;
import javax.baja.driver.point.BIPointFolder;
import javax.baja.driver.point.BProxyExt;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BStation;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The Class BBcpServiceLicenseManager.
 */
@NiagaraType
@NiagaraProperties(
	{
		@NiagaraProperty(name = "wizardServiceLicensed", type = "boolean", flags = 3, defaultValue = "false"),
		@NiagaraProperty(name = "radiusServiceLicensed", type = "boolean", flags = 3, defaultValue = "false"),
		@NiagaraProperty(name = "restServiceLicensed", type = "boolean", flags = 3, defaultValue = "false"),
		@NiagaraProperty(name = "deviceCount", type = "int", flags = 3, defaultValue = "0"),
		@NiagaraProperty(name = "pointCount", type = "int", flags = 3, defaultValue = "0"),
		@NiagaraProperty(name = "deviceLimit", type = "int", flags = 3, defaultValue = "0"),
		@NiagaraProperty(name = "pointLimit", type = "int", flags = 3, defaultValue = "0"),
	}
)
public class BBcpServiceLicenseManager extends BNiagaraLicenseManager
{
	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
	/**
	 * Slot for the wizardServiceLicensed property.
	 * @see#getWizardServiceLicensed
	 */
	public static final Property wizardServiceLicensed = newProperty(3, false, null);

	/**
	 * Get the wizardServiceLicensed property.
	 * @see#wizardServiceLicensed
	 */
	public boolean getWizardServiceLicensed() { return getBoolean(wizardServiceLicensed); }

	/**
	 * Set the wizardServiceLicensed property.
	 * @see#wizardServiceLicensed
	 */
	public void setWizardServiceLicensed(boolean v) { setBoolean(wizardServiceLicensed, v, null); }

	/**
	 * Slot for the radiusServiceLicensed property.
	 * @see#getRadiusServiceLicensed
	 */
	public static final Property radiusServiceLicensed = newProperty(3, false, null);

	/**
	 * Get the radiusServiceLicensed property.
	 * @see#radiusServiceLicensed
	 */
	public boolean getRadiusServiceLicensed() { return getBoolean(radiusServiceLicensed); }

	/**
	 * Set the radiusServiceLicensed property.
	 * @see#radiusServiceLicensed
	 */
	public void setRadiusServiceLicensed(boolean v) { setBoolean(radiusServiceLicensed, v, null); }

	/**
	 * Slot for the restServiceLicensed property.
	 * @see#getRestServiceLicensed
	 */
	public static final Property restServiceLicensed = newProperty(3, false, null);

	/**
	 * Get the restServiceLicensed property.
	 * @see#restServiceLicensed
	 */
	public boolean getRestServiceLicensed() { return getBoolean(restServiceLicensed); }

	/**
	 * Set the restServiceLicensed property.
	 * @see#restServiceLicensed
	 */
	public void setRestServiceLicensed(boolean v) { setBoolean(restServiceLicensed, v, null); }

	/**
	 * Slot for the deviceCount property.
	 * @see#getDeviceCount
	 */
	public static final Property deviceCount = newProperty(3, 0, null);

	/**
	 * Get the deviceCount property.
	 * @see#deviceCount
	 */
	public int getDeviceCount() { return getInt(deviceCount); }

	/**
	 * Set the deviceCount property.
	 * @see#deviceCount
	 */
	public void setDeviceCount(int v) { setInt(deviceCount, v, null); }

	/**
	 * Slot for the pointCount property.
	 * @see#getPointCount
	 */
	public static final Property pointCount = newProperty(3, 0, null);

	/**
	 * Get the pointCount property.
	 * @see#pointCount
	 */
	public int getPointCount() { return getInt(pointCount); }

	/**
	 * Set the pointCount property.
	 * @see#pointCount
	 */
	public void setPointCount(int v) { setInt(pointCount, v, null); }

	/**
	 * Slot for the deviceLimit property.
	 * @see#getDeviceLimit
	 */
	public static final Property deviceLimit = newProperty(3, 0, null);

	/**
	 * Get the deviceLimit property.
	 * @see#deviceLimit
	 */
	public int getDeviceLimit() { return getInt(deviceLimit); }

	/**
	 * Set the deviceLimit property.
	 * @see#deviceLimit
	 */
	public void setDeviceLimit(int v) { setInt(deviceLimit, v, null); }

	/**
	 * Slot for the pointLimit property.
	 * @see#getPointLimit
	 */
	public static final Property pointLimit = newProperty(3, 0, null);

	/**
	 * Get the pointLimit property.
	 * @see#pointLimit
	 */
	public int getPointLimit() { return getInt(pointLimit); }

	/**
	 * Set the pointLimit property.
	 * @see#pointLimit
	 */
	public void setPointLimit(int v) { setInt(pointLimit, v, null); }

	//@formatter:on
	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
	
	/**
	 * Instantiates a new b bcp service license manager.
	 */
	public BBcpServiceLicenseManager()
	{
	}
	
	/* (non-Javadoc)
	 * @see javax.baja.sys.BComponent#atSteadyState()
	 */
	@Override
	public void atSteadyState()  throws Exception
	{
		// Turns an existing true marker on the station back to false before the base class runs,
		// so the next disable pass walks the devices again instead of being skipped, and disables
		// any proxies enabled at that time.
		resetStationDisable();
		super.atSteadyState();
	}
	
	/* (non-Javadoc)
	 * @see javax.baja.sys.BComponent#started()
	 */
	@Override
	public void started() throws Exception
	{
		// While the station is still starting, atSteadyState does the reset; only a service
		// started after steady state needs it here.
		if (Sys.atSteadyState())
		{
			resetStationDisable();
		}
		super.started();
	}

	/* (non-Javadoc)
	 * @see javax.baja.agent.BITransient#getAgents(javax.baja.sys.Context)
	 */
	@Override
	public AgentList getAgents(Context cx)
	{
		AgentList agents = super.getAgents(cx);
		// Adds the license manager view to the agents the base class already offers.
		agents.add("bcsExternalLibs:LicenseManagerAgent");
		return agents;
	}	
	
	/* (non-Javadoc)
	 * @see com.distech.license.niagara.BNiagaraLicenseManager#getLicensableSoftwareName()
	 */
	@Override
	protected final String getLicensableSoftwareName()
	{
		return "Distech Controls Support Package";
	}

	/* (non-Javadoc)
	 * @see com.distech.license.niagara.BNiagaraLicenseManager#getDistechHostIdPrefix()
	 */
	@Override
	public final String getDistechHostIdPrefix()
	{
		return HOST_ID_PREFIX;
	}

	/* (non-Javadoc)
	 * @see com.distech.license.niagara.BNiagaraLicenseManager#getLicenseFileFolder()
	 */
	@Override
	protected final String getLicenseFileFolder()
	{
		return "/Distech Controls Files/licenses";
	}

	/* (non-Javadoc)
	 * @see com.distech.license.niagara.BNiagaraLicenseManager#getLicenseFileName()
	 */
	@Override
	protected final String getLicenseFileName()
	{
		return "supportPackLicense.xml";
	}

	/* (non-Javadoc)
	 * @see com.distech.license.niagara.BNiagaraLicenseManager#getLicenseLoggerId()
	 */
	@Override
	protected final String getLicenseLoggerId()
	{
		return "bcsv3.prot";
	}

	/* (non-Javadoc)
	 * @see com.distech.license.niagara.BNiagaraLicenseManager#enablePeriodicRefreshFromServer()
	 */
	@Override
	protected final boolean enablePeriodicRefreshFromServer()
	{
		return false;
	}

	/* (non-Javadoc)
	 * @see com.distech.license.niagara.BNiagaraLicenseManager#enableBrandIdLicensing()
	 */
	@Override
	protected final boolean enableBrandIdLicensing()
	{
		// With brand-id licensing on, updateLicensingPropertiesImpl also receives
		// BrandIdLicenseEvaluatorResult and handles it separately.
		return true;
	}

	/* (non-Javadoc)
	 * @see com.distech.license.niagara.BNiagaraLicenseManager#evaluate(boolean)
	 */
	@Override
	protected final AbstractLicenseEvaluatorResult evaluate(boolean licenseValid) throws Exception
	{		
		//Count proxies and devices in station
		BcsLicenseEvaluatorResult bcsResult = new BcsLicenseEvaluatorResult();
		// Counts are taken before any license check, so the result carries real device and point
		// counts even when the license is invalid or lacks a devicePack feature.
		enumerateDevices(bcsResult);
		
		// When licenseValid is false, the result keeps unlicensed defaults and zero limits, and
		// station proxies are left as they are.
		if (licenseValid)
		{
			Feature devicePackFeature = getManager().getFeature("devicePack");
			// Without a devicePack feature no service is licensed and proxies are not touched;
			// only a fine log entry is written.
			if (devicePackFeature != null)
			{
				boolean expired = true;
				Date now = new Date();
				// A missing expiration, or one of "none", never expires. Otherwise the feature
				// stays valid until now passes the stored date, and the fallback date lies far in
				// the future.
				if (devicePackFeature.getString("expiration", "none").equals("none"))
				{
					//no expiration
					expired = false;
				}
				else if (now.before(devicePackFeature.getDate("expiration", new Date(3000, 1, 1))))
				{
					// non expired 
					expired = false;
				}
				
				// Stays false when the feature has no limit, which also leaves all three services
				// unlicensed.
				boolean licenseVerified = false;
				
				// Check limit with the current values
				String strLimit = devicePackFeature.getString("limit", null);
				if (strLimit != null)
				{
					// "none" means unlimited. Any other value must parse as an int, or a
					// NumberFormatException leaves evaluate with an exception.
					bcsResult.setDevLimit(strLimit.equals("none") ? Integer.MAX_VALUE : Integer.parseInt(strLimit));
					// Clamp so that a large device limit does not overflow the point limit
					bcsResult.setPtLimit((int)Math.min((long)bcsResult.getDevLimit()*POINTS_PER_DEVICE, Integer.MAX_VALUE));										
					// Example: a limit of 10 allows 500 points (10 × 50). "none" gives
					// Integer.MAX_VALUE × 50, which is clamped to Integer.MAX_VALUE. Verification
					// needs an unexpired feature and both counts at or under their limits.
					licenseVerified = !expired && bcsResult.getDevCount() <= bcsResult.getDevLimit() && bcsResult.getPtCount() <= bcsResult.getPtLimit();				
				}
				
				boolean radiusFeaturePresent = getManager().getFeature("radiusService") != null;				
				boolean restFeaturePresent = getManager().getFeature("restService") != null;				
				boolean wizardFeaturePresent = getManager().getFeature("wizardService") != null;				
				
				// Each service needs both the verified device pack and its own feature in the
				// license.
				bcsResult.setRadiusLicensed(licenseVerified && radiusFeaturePresent);
				bcsResult.setRestLicensed(licenseVerified && restFeaturePresent);
				bcsResult.setWizardLicensed(licenseVerified && wizardFeaturePresent);
									
				// An expired pack or an exceeded limit disables proxy extensions station-wide; a
				// later verified pass re-enables only the ones this class disabled.
				if (licenseVerified)
				{
					enableStationProxies();
				}
				else
				{
					disableStationProxies();
				}
				
				setLastLicensedVerified(licenseVerified);
				if (log.isLoggable(Level.FINE))
				{
					if (licenseVerified)
						log.fine("Support pack licensed from file");
					else
						log.fine("Support pack not licensable from file");
				}
			}
			else
			{
				log.fine ("License file format is not valid");
			}
		}
		return bcsResult;
	}

	/* (non-Javadoc)
	 * @see com.distech.license.niagara.BNiagaraLicenseManager#updateLicensingPropertiesImpl(com.distech.license.niagara.BNiagaraLicenseManager.AbstractLicenseEvaluatorResult)
	 */
	@Override
	protected final void updateLicensingPropertiesImpl(AbstractLicenseEvaluatorResult result)
	{		
		BcsLicenseEvaluatorResult bcsResult = null;
		// A null or unrecognised result writes the unlicensed defaults: all services off, limits
		// and counts zero.
		if (result == null)
		{
			bcsResult = new BcsLicenseEvaluatorResult();
		}
		else if (result instanceof BcsLicenseEvaluatorResult)
		{			
			bcsResult = (BcsLicenseEvaluatorResult) result;			
			
			// File-based results clear flag 4 from the count and limit slots and from the parent's
			// updateLicense slot; brand-id results set it instead.
			setFlags(deviceLimit, deviceLimit.getDefaultFlags() & ~4);
			setFlags(deviceCount, deviceCount.getDefaultFlags() & ~4);
			setFlags(pointLimit, pointLimit.getDefaultFlags() & ~4);
			setFlags(pointCount, pointCount.getDefaultFlags() & ~4);
			
			getParent().setFlags(BBcpService.updateLicense, updateLicense.getDefaultFlags() & ~4);
		}
		else if (result instanceof BrandIdLicenseEvaluatorResult)
		{				
			// Brand-id licensing licenses REST and wizard unconditionally and does no device
			// counting, so limits and counts are written as zero.
			bcsResult = new BcsLicenseEvaluatorResult();
			bcsResult.setRestLicensed(true);
			bcsResult.setWizardLicensed(true);			
			
			// Radius is not licensed in FIPS mode.
			bcsResult.setRadiusLicensed(!BcpDatabaseUtil.isFips());
			
			setFlags(deviceLimit, deviceLimit.getDefaultFlags() | 4);
			setFlags(deviceCount, deviceCount.getDefaultFlags() | 4);
			setFlags(pointLimit, pointLimit.getDefaultFlags() | 4);
			setFlags(pointCount, pointCount.getDefaultFlags() | 4);
			
			getParent().setFlags(BBcpService.updateLicense, updateLicense.getDefaultFlags() | 4);
		}
		else
		{
			bcsResult = new BcsLicenseEvaluatorResult();
		}
								
		// The cached fields must be set before the parent's licensed flag and the child services
		// are updated, because both read isWizardLicensed, isRestLicensed and isRadiusLicensed.
		// The parent must be a BBcpService, or the cast throws.
		wizardLicensed = bcsResult.isWizardLicensed();
		setWizardServiceLicensed(wizardLicensed);
		
		radiusLicensed = bcsResult.isRadiusLicensed();
		setRadiusServiceLicensed(radiusLicensed);
		
		restLicensed = bcsResult.isRestLicensed();
		setRestServiceLicensed(restLicensed);			
		
		((BBcpService)getParent()).setLicensed(isWizardLicensed());
		
		assignLicenseStateChildren(getParent().asComponent());
		
		setDeviceLimit(bcsResult.getDevLimit());
		setPointLimit(bcsResult.getPtLimit());			
		setDeviceCount(bcsResult.getDevCount());
		setPointCount(bcsResult.getPtCount());	
	}
		
	/**
	 * Assign license state children.
	 *
	 * @param parent  the parent
	 */
	public void assignLicenseStateChildren(BComponent parent) 
	{
		// Services are matched by type spec string, and children of any other type are left
		// untouched. Each matched service must have a "licensed" slot.
		BAbstractService[] services = (BAbstractService[])parent.getChildren(BAbstractService.class);
		for (int i = 0; i < services.length; i++) 
		{
			BComponent service = services[i];
			String name=null;

			name = service.getType().getTypeSpec().toString();
			if(name.equals("bcs:BcpServer"))
				service.set("licensed", BBoolean.make(isWizardLicensed()));
			else if(name.equals("bcsIp:RestService"))
				service.set("licensed", BBoolean.make(isRestLicensed()));
			else if(name.equals("bcsIp:RadiusService"))
				service.set("licensed", BBoolean.make(isRadiusLicensed()));
			
		}
	}

	/**
	 * Checks if is radius licensed.
	 *
	 * @return true, if is radius licensed
	 */
	public final boolean isRadiusLicensed()
	{
		return radiusLicensed;
	}

	/**
	 * Checks if is rest licensed.
	 *
	 * @return true, if is rest licensed
	 */
	public final boolean isRestLicensed()
	{
		return restLicensed;
	}

	/**
	 * Checks if is wizard licensed.
	 *
	 * @return true, if is wizard licensed
	 */
	public final boolean isWizardLicensed()
	{
		return wizardLicensed;
	}

	/**
	 * Enumerate devices.
	 *
	 * @param bcsResult  the bcs result
	 */
	private void enumerateDevices(BcsLicenseEvaluatorResult bcsResult)
	{
		DevicePointsCumul cumul = new DevicePointsCumul();
		// Only the first driver container of the station is searched; a station with none throws
		// ArrayIndexOutOfBoundsException.
		BComponent root = ((BDriverContainer[])Sys.getStation().getChildren(BDriverContainer.class))[0];
		enumerateDevices(root, cumul);	
		bcsResult.setDevCount(cumul.getNbDevices());
		bcsResult.setPtCount(cumul.getNbProxies());	
	}
	
	/**
	 * Enumerate devices.
	 *
	 * @param parent  the parent
	 * @param cumul  the cumul
	 */
	private void enumerateDevices(BComponent parent, DevicePointsCumul cumul)
	{
		BComponent[] children = (BComponent[])parent.getChildren(BComponent.class);
		for(BComponent child : children)
		{
			Class childClass = child.getClass();
			// A device matches by simple class name anywhere in its superclass chain, or by the
			// two imported types. Networks and device folders are searched recursively; any other
			// child, including devices of other types, is skipped entirely.
			if (child instanceof BDevice && (isImplementation(childClass, "BBcpGfx") ||
											 isImplementation(childClass, "BBcpLonDevice") ||
											 isImplementation(childClass, "BBcpBacnetAwsDevice") ||
											 child instanceof BBcpLonworksDevice ||
											 child instanceof BBcpBacnetDevice))
			{
				cumul.increaseDevices();
				countDevicePoints(child, cumul);
			}
			else if (child instanceof BDeviceNetwork || child instanceof BDeviceFolder)
			{
				enumerateDevices(child, cumul);			
			}
		}	
	}
	
	/**
	 * Count device points.
	 *
	 * @param parent  the parent
	 * @param cumul  the cumul
	 */
	private void countDevicePoints(BComponent parent, DevicePointsCumul cumul)
	{
		BComponent[] children = (BComponent[])parent.getChildren(BComponent.class);
		for(BComponent child : children)
		{
			if (child != null)
			{
				// Each BProxyExt counts as one point. Control points and point folders are
				// descended because a point's proxy extension sits beneath the control point, and
				// proxy extensions of other kinds are not counted.
				if (child instanceof BProxyExt)
				{
					cumul.increaseProxies();
				}
				else if (child instanceof BIPointFolder || child instanceof BControlPoint)
				{
					countDevicePoints(child, cumul);
				}
			}
		}	
	}
	
	/** The Constant UNLICENSED_PROP_NAME. */
	public final static String UNLICENSED_PROP_NAME = "spul";

	/**
	 * Enable station proxies.
	 */
	public void enableStationProxies()
	{
		log.fine("Enabling station proxies");
		BStation station = Sys.getStation();
		// Only acts when a disable pass left the marker on the station.
		if (station.get(UNLICENSED_PROP_NAME) != null)
		{
			try {
				BComponent root = ((BDriverContainer[])Sys.getStation().getChildren(BDriverContainer.class))[0];	
				enabledAllDevicesProxies(root, true);
			}
			finally {
				// The marker is removed in finally, so even a failed walk clears it and the walk
				// is not retried on later passes.
				station.remove(UNLICENSED_PROP_NAME);		
			}
		}
	}

	/**
	 * Reset station disable.
	 */
	public void resetStationDisable()
	{
		BStation station = Sys.getStation();
		// Only an existing marker is reset; a station without one stays without one.
		if (station.get(UNLICENSED_PROP_NAME) != null)
		{
			station.set(UNLICENSED_PROP_NAME, BBoolean.make(false));		
		}
	}
	
	/**
	 * Disable station proxies.
	 */
	public void disableStationProxies()
	{
		log.fine("Disabling station proxies");
		BStation station = Sys.getStation();
		BBoolean disabledStation = (BBoolean)station.get(UNLICENSED_PROP_NAME);
		// A true marker means proxies are already disabled and the walk is skipped; a missing or
		// false marker causes a full walk.
		if (disabledStation == null || !disabledStation.getBoolean())
		{
			try {
				BComponent root = ((BDriverContainer[])Sys.getStation().getChildren(BDriverContainer.class))[0];	
				enabledAllDevicesProxies(root, false);		
			}
			finally {
				// The marker is written in finally, even if the walk fails partway; it is added
				// with flag 4 when missing.
				if (disabledStation != null)
				{
					station.set(UNLICENSED_PROP_NAME, BBoolean.make(true));											
				}
				else
				{
					station.add(UNLICENSED_PROP_NAME, BBoolean.make(true), 4);											
				}
			}
		}
	}
		
	/**
	 * Enabled all devices proxies.
	 *
	 * @param parent  the parent
	 * @param enable  the enable
	 */
	private void enabledAllDevicesProxies(BComponent parent, boolean enable)
	{
		BComponent[] children = (BComponent[])parent.getChildren(BComponent.class);
		for(BComponent child : children)
		{
			Class childClass = child.getClass();
			// Uses the same device matching as enumerateDevices, so the proxies switched are those
			// that were counted.
			if (child instanceof BDevice && (isImplementation(childClass, "BBcpGfx") ||
											 isImplementation(childClass, "BBcpLonDevice") ||
											 isImplementation(childClass, "BBcpBacnetAwsDevice") ||
											 child instanceof BBcpLonworksDevice ||
											 child instanceof BBcpBacnetDevice))
			{
				enableDeviceProxies(child, enable);
			}
			else if (child instanceof BDeviceNetwork || child instanceof BDeviceFolder)
			{
				enabledAllDevicesProxies(child, enable);			
			}
		}
	}
	
	
	/**
	 * Enable device proxies.
	 *
	 * @param parent  the parent
	 * @param enable  the enable
	 */
	private void enableDeviceProxies(BComponent parent, boolean enable)
	{
		BComponent[] children = (BComponent[])parent.getChildren(BComponent.class);
		for(BComponent child : children)
		{
			if (child != null)
			{
				if (child instanceof BControlPoint)
				{
					BAbstractProxyExt pext = ((BControlPoint)child).getProxyExt();
					if (pext instanceof BProxyExt)
					{
						if (enable)
						{
							// Only points carrying the marker are re-enabled, so proxies already
							// disabled before the license check stay disabled.
							if (child.get(UNLICENSED_PROP_NAME) != null)
							{
								pext.set("enabled", BBoolean.TRUE, null);
								child.remove(UNLICENSED_PROP_NAME);
							}
						}
						else
						{
							// Proxies that are already disabled are neither touched nor marked, so
							// a later enable pass leaves them off.
							if (((BProxyExt)pext).getEnabled())
							{
								pext.set("enabled", BBoolean.FALSE, null);
								if (child.get(UNLICENSED_PROP_NAME) == null)
								{
									child.add(UNLICENSED_PROP_NAME, BBoolean.make(true), 4);											
								}
							}
						}
					}
				}
				else if (child instanceof BIPointFolder)
				{
					enableDeviceProxies(child, enable);
				}
			}
		}			
	}

	/**
	 * Checks if is implementation.
	 *
	 * @param c  the c
	 * @param simpleClassName  the simple class name
	 * @return true, if is implementation
	 */
	private static boolean isImplementation(Class c, String simpleClassName)
	{
		// Compares simple names only, so a matching class from any package, or a subclass of one,
		// counts. A null class yields false.
		while (c != null)
		{
			if (c.getSimpleName().equals(simpleClassName))
				return true;
			c = c.getSuperclass();
		}
		return false;
	}

	/**
	 * The Class DevicePointsCumul.
	 */
	class DevicePointsCumul
	{
		

		/**
		 * Instantiates a new device points cumul.
		 */
		public DevicePointsCumul()
		{
		}
		
		/** The nb proxies. */
		int nbProxies = 0;
		
		/** The nb devices. */
		int nbDevices = 0;
		
		/**
		 * Increase proxies.
		 */
		public void increaseProxies()
		{
			nbProxies++;
		}
		
		/**
		 * Increase devices.
		 */
		public void increaseDevices()
		{
			nbDevices++;
		}
		
		/**
		 * Gets the nb proxies.
		 *
		 * @return the nb proxies
		 */
		public int getNbProxies()
		{
			return nbProxies;
		}
		
		/**
		 * Gets the nb devices.
		 *
		 * @return the nb devices
		 */
		public int getNbDevices() 
		{
			return nbDevices;
		}		
	}
	
	/**
	 * The Class BcsLicenseEvaluatorResult.
	 */
	public static class BcsLicenseEvaluatorResult extends AbstractLicenseEvaluatorResult
	{
		
		/**
		 * Instantiates a new bcs license evaluator result.
		 */
		public BcsLicenseEvaluatorResult()
		{
			// Defaults come from the property slots, so a fresh result matches the unlicensed
			// state: every service false, counts and limits zero.
			devCount = ((BInteger)BBcpServiceLicenseManager.deviceCount.getDefaultValue()).getInt();
			ptCount = ((BInteger)BBcpServiceLicenseManager.pointCount.getDefaultValue()).getInt();
		}
		
		/** The radius licensed. */
		private boolean radiusLicensed = ((BBoolean)BBcpServiceLicenseManager.radiusServiceLicensed.getDefaultValue()).getBoolean();
		
		/** The rest licensed. */
		private boolean restLicensed = ((BBoolean)BBcpServiceLicenseManager.restServiceLicensed.getDefaultValue()).getBoolean();
		
		/** The wizard licensed. */
		private boolean wizardLicensed = ((BBoolean)BBcpServiceLicenseManager.wizardServiceLicensed.getDefaultValue()).getBoolean();
		
		/** The dev count. */
		private int devCount;
		
		/** The pt count. */
		private int ptCount;
		
		/** The dev limit. */
		private int devLimit = ((BInteger)BBcpServiceLicenseManager.deviceLimit.getDefaultValue()).getInt();
		
		/** The pt limit. */
		private int ptLimit = ((BInteger)BBcpServiceLicenseManager.pointLimit.getDefaultValue()).getInt();
		
		/**
		 * Checks if is radius licensed.
		 *
		 * @return true, if is radius licensed
		 */
		public boolean isRadiusLicensed()
		{
			return this.radiusLicensed;
		}
		
		/**
		 * Sets the radius licensed.
		 *
		 * @param radiusLicensed  the new radius licensed
		 */
		public void setRadiusLicensed(boolean radiusLicensed)
		{
			this.radiusLicensed = radiusLicensed;
		}
		
		/**
		 * Checks if is rest licensed.
		 *
		 * @return true, if is rest licensed
		 */
		public boolean isRestLicensed()
		{
			return this.restLicensed;
		}
		
		/**
		 * Sets the rest licensed.
		 *
		 * @param restLicensed  the new rest licensed
		 */
		public void setRestLicensed(boolean restLicensed)
		{
			this.restLicensed = restLicensed;
		}
		
		/**
		 * Checks if is wizard licensed.
		 *
		 * @return true, if is wizard licensed
		 */
		public boolean isWizardLicensed()
		{
			return this.wizardLicensed;
		}
		
		/**
		 * Sets the wizard licensed.
		 *
		 * @param wizardLicensed  the new wizard licensed
		 */
		public void setWizardLicensed(boolean wizardLicensed)
		{
			this.wizardLicensed = wizardLicensed;
		}

		/**
		 * Gets the dev count.
		 *
		 * @return the dev count
		 */
		public int getDevCount()
		{
			return this.devCount;
		}
		
		/**
		 * Sets the dev count.
		 *
		 * @param devCount  the new dev count
		 */
		public void setDevCount(int devCount)
		{
			this.devCount = devCount;
		}
		
		/**
		 * Gets the pt count.
		 *
		 * @return the pt count
		 */
		public int getPtCount()
		{
			return this.ptCount;
		}
		
		/**
		 * Sets the pt count.
		 *
		 * @param ptCount  the new pt count
		 */
		public void setPtCount(int ptCount)
		{
			this.ptCount = ptCount;
		}
		
		/**
		 * Gets the dev limit.
		 *
		 * @return the dev limit
		 */
		public int getDevLimit()
		{
			return this.devLimit;
		}
		
		/**
		 * Sets the dev limit.
		 *
		 * @param devLimit  the new dev limit
		 */
		public void setDevLimit(int devLimit)
		{
			this.devLimit = devLimit;
		}
		
		/**
		 * Gets the pt limit.
		 *
		 * @return the pt limit
		 */
		public int getPtLimit()
		{
			return this.ptLimit;
		}
		
		/**
		 * Sets the pt limit.
		 *
		 * @param ptLimit  the new pt limit
		 */
		public void setPtLimit(int ptLimit)
		{
			this.ptLimit = ptLimit;
		}		
	}
	
	//@formatter:off	
	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BBcpServiceLicenseManager.class);
	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
	//@formatter:on
	
	/** The Constant POINTS_PER_DEVICE. */
	private static final int POINTS_PER_DEVICE = 50;
	
	/** The Constant log. */
	private static final Logger log = Logger.getLogger("bcsv3.prot");

	/** The Constant HOST_ID_PREFIX. */
	private static final String HOST_ID_PREFIX = "SPACKAGE";

	private volatile boolean wizardLicensed;
	private volatile boolean radiusLicensed;
	private volatile boolean restLicensed;
}
