/*
 * Holds the Bcp service's LonWorks settings as component properties and runs the LonWorks startup
 * work. Startup runs on a background thread: an upgrade at boot only, then a "BcpPolicy" tuning
 * policy on each LonWorks network, then the device registry. It runs from atSteadyState at boot,
 * or from started when the station is already at steady state. Global settings are applied right
 * after that thread is started, without waiting for it. Actions rebuild the registry, submit a job
 * that syncs NV types, and walk the driver tree to set non-critical flags. Build signatures are
 * cached in memory per device program id.
 */
package com.teltezo.v3.ax.server.services.lonworks;

import com.teltezo.v3.ax.server.controls.lonworks.IInternalPointProxy;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpConfigParameter;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpLonworksDevice;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpNetworkConfig;
import com.teltezo.v3.ax.server.devices.lonworks.BuildSignature;
import com.teltezo.v3.ax.server.devices.lonworks.DrfType;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumNonCriticalNvSetMode;
import com.teltezo.v3.ax.server.network.lonworks.LonDeviceRegistry;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.services.GlobalSettings;
import com.teltezo.v3.ax.server.util.BcpDatabaseUtil;
import com.teltezo.v3.ax.server.util.BcpFileUtil;
import com.teltezo.v3.ax.server.util.BcpLonworksUtil;

import java.io.File;
import java.util.HashMap;

import javax.baja.control.BControlPoint;
import javax.baja.data.BIDataValue;
import javax.baja.driver.BDriverContainer;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.log.Log;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonDeviceFolder;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.BLonObject;
import javax.baja.lonworks.BLonObjectFolder;
import javax.baja.lonworks.BNetworkVariable;
import javax.baja.lonworks.enums.BLonLinkType;
import javax.baja.lonworks.londata.BLonData;
import javax.baja.lonworks.tuning.BLonTuningPolicy;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.Lexicon;
import javax.baja.util.TextUtil;
import javax.baja.util.Version;

public class BBcpServiceLonworksSettings extends BComponent 
{
  
	/* ----------------------------------------------------------------
	 * Baja Objects
	 * ---------------------------------------------------------------- */
  
	public static final Property tagUpdateLatency = newProperty (0, BRelTime.make (500),
		BFacets.make (new String[] {"min", "max", "showMilliseconds", "units"},
			new BIDataValue[] {BRelTime.make (0), BRelTime.make (5000), BBoolean.TRUE, BUnit.getUnit ("millisecond")}
		)
	);
	
	public BRelTime getTagUpdateLatency () {return (BRelTime) get (tagUpdateLatency);}
	
	public void setTagUpdateLatency (BRelTime value) {set (tagUpdateLatency, value, null);}
	
	public static final Property commConfig = newProperty (0, new BCommunicationConfig (), null);
	
	public BCommunicationConfig getCommConfig () {return (BCommunicationConfig) get (commConfig);}
	
	public void setCommConfig (BCommunicationConfig value) {set (commConfig, value, null);}
	
	public static final Property autoBuildNvs = newProperty (0, true, null);
	
	/** Whether NVs are built automatically.
	 *  Default value is true
	 */
	public boolean getAutoBuildNvs () {return getBoolean (autoBuildNvs);}
	
	public void setAutoBuildNvs (boolean value) {setBoolean (autoBuildNvs, value, null);}
	
	/**
	 * The stored value does not last: applyGlobalSettings overwrites it from GlobalSettings on
	 * every start.
	 */
	public static final Property forceStructuredNvs = newProperty (5, false, null);
	
	/** get the setting for forcing structured NVs.
	 */
	public boolean getForceStructuredNvs () {return getBoolean (forceStructuredNvs);}
	
	/** Set whether we force structured data variable types 
	 * Default value is false
	 */
	public void setForceStructuredNvs (boolean b) {setBoolean (forceStructuredNvs, b, null);}
	
	public static final Property autoRefreshDeviceSpecific = newProperty (0, false, null);
	
	/** get whether Device Specific Parameters will Auto Refresh.
	 */
	public boolean getAutoRefreshDeviceSpecific () {return getBoolean (autoRefreshDeviceSpecific);}
	
	/** Set whether Device Specific Parameters will Auto Refresh.
	 * Default value is false
	 */
	public void setAutoRefreshDeviceSpecific (boolean b) {setBoolean (autoRefreshDeviceSpecific, b, null);}
	
	public static final Property deviceSpecificPollFrequency = newProperty (0, BPollFrequency.slow, null);
	
	/** get the poll frequency for Device Specific Parameters.
	 */
	public BPollFrequency getDeviceSpecificPollFrequency () {return (BPollFrequency) get (deviceSpecificPollFrequency);}
	
	/** Set the poll frequency for Device Specific Parameters.
	 * Default value is BPollFrequency.slow
	 */
	public void setDeviceSpecificPollFrequency (BPollFrequency bf) {set (deviceSpecificPollFrequency, bf, null);}
	
	public static final Property wireSheetLayoutSettings = newProperty (0, new BWiresheetLayoutSettings (), null);
	
	/** get the wiresheet layout settings. 
	 */
	public BWiresheetLayoutSettings getWireSheetLayoutSettings () {return (BWiresheetLayoutSettings) get (wireSheetLayoutSettings);}
	
	/** Set the wiresheet layout settings. 
	 */
	public void setWireSheetLayoutSettings (BWiresheetLayoutSettings ws) {set (wireSheetLayoutSettings, ws, null);}
	
	public static final Property postponeOfflineNvChangeTypes = newProperty (0, true, null);
	
	/** get the setting to postpone the NV Change Types of an unavailable device.
	 */
	public boolean getPostponeOfflineNvChangeTypes () {return getBoolean (postponeOfflineNvChangeTypes);}
	
	/** Set the setting to postpone the NV Change Types of an unavailable device.
	 * Default value is true
	 */
	public void setPostponeOfflineNvChangeTypes (boolean b) {setBoolean (postponeOfflineNvChangeTypes, b, null);}
	
	public static final Property disableClientAddMsgTags = newProperty (0, false, null);
	
	/** get the setting to disable client add message tags.
	 */
	public boolean getDisableClientAddMsgTags () {return getBoolean (disableClientAddMsgTags);}
	
	/** Set the setting to disable client add message tags.
	 * Default value is false
	 */
	public void setDisableClientAddMsgTags (boolean b) {setBoolean (disableClientAddMsgTags, b, null);}
	
	public static final Property siDataSave = newProperty (0, false, null);
	
	/** get the setting to save sys information to file.
	 */
	public boolean getSiDataSave () {return getBoolean (siDataSave);}
	
	/** Set the setting to save sys information to file.
	 * Default value is false
	 */
	public void setSiDataSave (boolean b) {setBoolean (siDataSave, b, null);}
	
	public static final Property forceBindingLinkType = newProperty (0, true, null);
	
	/** get the setting to override the binding link type
	 */
	public boolean getForceBindingLinkType () {return getBoolean (forceBindingLinkType);}
	
	/** Set the setting to override the binding link type
	 * Default value is true
	 */
	public void setForceBindingLinkType (boolean b) { setBoolean (forceBindingLinkType, b, null); }
	
	public static final Property bindingLinkType = newProperty (0, BLonLinkType.critical, null);
	
	/** get the binding link type to override with
	 */
	public BLonLinkType getBindingLinkType () { return (BLonLinkType) get (bindingLinkType); }
	
	/** Set the binding link type to override with
	 * Default value is BLonLinkType.critical
	 */
	public void setBindingLinkType (BLonLinkType b) { set (bindingLinkType, b, null);}
	
	/**
	 * The facet sets a minimum of 0, and the default is 3.
	 */
	public static final Property ftpRetries = newProperty (0, 3, BFacets.make ("min", BInteger.make (0)));
	
	/** get the setting for FTP retries.
	 */
	public int getFtpRetries () { return getInt (ftpRetries); }
	
	/** Set the setting for FTP retries.
	 * Default value is 3
	 */
	public void setFtpRetries (int b) {setInt (ftpRetries, b, null);}
	
	/**
	 * The facet sets a minimum of 10, and the default is 100000.
	 */
	public static final Property ftpSegmentSize = newProperty (0, 100000, BFacets.make ("min", BInteger.make (10)));
	
	/** get the FTP segment size.
	 */
	public int getFtpSegmentSize () { return getInt (ftpSegmentSize); }
	
	/** Set the FTP segment size.
	 * Default value is 100000
	 */
	public void setFtpSegmentSize (int b) {setInt (ftpSegmentSize, b, null);}

    public static final Property enableProxySync = newProperty(4, true, null);

    public boolean getEnableProxySync() {
      return getBoolean(enableProxySync);
    }
  
    public void setEnableProxySync(boolean b) {
      setBoolean(enableProxySync, b, null);
    }

    public static final Property modeSetNonCriticalNvs = newProperty(0, BBcpEnumNonCriticalNvSetMode.analogNvos,  null);

    public BBcpEnumNonCriticalNvSetMode getModeSetNonCriticalNvs() {
      return (BBcpEnumNonCriticalNvSetMode)get(modeSetNonCriticalNvs);
    }

    public void setModeSetNonCriticalNvs(BBcpEnumNonCriticalNvSetMode mode) {
      set(modeSetNonCriticalNvs, mode, null);
    }

    public static final Property enableSetNonCriticalCps = newProperty(4, false, null);

    public boolean getEnableSetNonCriticalCps() {
      return getBoolean(enableSetNonCriticalCps);
    }
  
    public void setEnableSetNonCriticalCps(boolean b) {
      setBoolean(enableSetNonCriticalCps, b, null);
    }

    public static final Property enableSetNonCriticalNcis = newProperty(4, false, null);

    public boolean getEnableSetNonCriticalNcis() {
      return getBoolean(enableSetNonCriticalNcis);
    }
  
    public void setEnableSetNonCriticalNcis(boolean b) {
      setBoolean(enableSetNonCriticalNcis, b, null);
    }

    public static final Property enableRemoveLinksOnChangeType = newProperty(4, true, null);

    public boolean getEnableRemoveLinksOnChangeType() {
      return getBoolean(enableRemoveLinksOnChangeType);
    }
  
    public void setEnableRemoveLinksOnChangeType(boolean b) {
      setBoolean(enableRemoveLinksOnChangeType, b, null);
    }
    
	/**
	 * Invoking this action runs doRebuildRegistry.
	 */
	public static final Action rebuildRegistry = newAction (0, null);
	
	public void rebuildRegistry () {invoke (rebuildRegistry, null, null);}
	
	/**
	 * Invoking this action runs doSyncNvTypes, which only submits a job and returns.
	 */
	public static final Action syncNvTypes = newAction (128, null);
	
	public void syncNvTypes () {invoke (syncNvTypes, null, null);}
	
	/**
	 * Invoking this action runs doAssignNonCriticalFlag. It is separate from the public
	 * assignNonCriticalFlag(BComponent) overload, which does the tree walk.
	 */
	public static final Action assignNonCriticalFlag = newAction (128, null);
	
	public void assignNonCriticalFlag () {invoke (assignNonCriticalFlag, null, null);}
	/* ----------------------------------------------------------------
	 * Java
	 * ---------------------------------------------------------------- */
  
	////////////////////////////////////////////////////////////////
	// Type
	////////////////////////////////////////////////////////////////
  
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType (BBcpServiceLonworksSettings.class);
  
	private static final Log log = Log.getLog ("bcsv3.prot");
  
	public static Lexicon lex = Lexicon.make ("bcsv3");
  
	/**
	 * Slot name under which each network's tuning policies hold the policy that
	 * createUpdateBcpLonTuningPolicies creates or updates.
	 */
	public static final String BCP_POLICY_NAME = "BcpPolicy"; 
	public static final String BCP_NO_HEART_BEAT_NAME = "BcpNoHeartBeatPolicy";
  
	/**
	 * At station boot this does nothing, because atSteadyState does the work later with bootup
	 * set. This branch covers a component started on an already running station, so
	 * upgradeAfterInstall is skipped here.
	 */
	public void started() {
		if (Sys.atSteadyState()) {
			delayedInit(false);
			applyGlobalSettings();
		}
	}

	/**
	 * Global settings override the stored forceStructuredNvs and wiresheet enable values on each
	 * start and each refresh of the global settings. If reading them fails, the stored values are
	 * kept.
	 */
	public void applyGlobalSettings() {
		// Any failure, including a missing GlobalSettings instance, leaves the current property
		// values as they are.
		try {
			GlobalSettings globals = GlobalSettings.getInstance();
			setForceStructuredNvs(globals.isLonWorks_forceStructuredNvs());
			getWireSheetLayoutSettings().setEnable(globals.isLonWorks_enableWiresheetLayout());
		} catch (Exception e) {
			; // ignore
		}
	}
  
	/**
	 * Passing true is the only path that runs upgradeAfterInstall.
	 */
	public void atSteadyState() throws Exception {
		delayedInit(true);
		applyGlobalSettings();
		super.atSteadyState();
	}
  
	/**
	 * The context is not used. The job runs asynchronously and reports through its own job log.
	 */
	public void doSyncNvTypes (Context cx) {
		new BBcpSyncNvTypesJob().submit (null);
	}
  
	private final void delayedInit (boolean bootup) {
		new BcpLonworksInit (bootup).start();
	}
  
	/**
	 * Inner (non-static) thread, so it can reach the enclosing component's parent through
	 * initicateInitializeError.
	 */
	class BcpLonworksInit extends Thread {
		private boolean bootup;

		public BcpLonworksInit (boolean bootup) {
			super ("bcsv3:BcpLonworksInit");
			this.bootup = bootup;
		}
	  
		public void run () {
			try {
				// Sleeps for 5 ms before starting. If interrupted, it prints the trace and carries
				// on with initialization.
				Thread.sleep (5);
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
			// The steps run in sequence. An exception in any step skips the steps after it and
			// reports the error to the parent service; the stack trace is printed only when
			// tracing is on.
			try {
				if (bootup) {
					upgradeAfterInstall();
				}
				log.trace("Beginning Lonworks initialization");
				createUpdateBcpLonTuningPolicies();
				log.trace("Lonworks initialization : building device registry");
				LonDeviceRegistry.make();
				log.trace("Lonworks initialization done");
			} catch (Exception e) {
				initicateInitializeError();
				if (log.isTraceOn()) {
					e.printStackTrace();
				}
			}
		}
	}
  
	/**
	 * Requires the parent to be a BBcpService; any other parent makes the cast throw.
	 */
	private final void initicateInitializeError () {
		((BBcpService) getParent()).indicateInitializeError();
	}
  
	/**
	 * Runs only when the version installed from is below 3.6. For example, 3.5 compared to 3.6 is
	 * negative, so the upgrade runs; 3.6 gives 0, so it is skipped. The database upgrade comes
	 * before the flag assignment.
	 */
	private final void upgradeAfterInstall() throws BcpException {
		Version iv = ((BBcpService) getParent()).getInstallFromVersion();
		if (iv.compareTo (new Version ("3.6")) < 0) {
			log.trace("Upgrading after install");
			upgradeV2GfxDatabase();
			executeAssignNonCriticalFlag();
		}
	}

	/**
	 * Hands the traversal to a new thread, so the action returns before the flags are set.
	 */
	public void doAssignNonCriticalFlag () {
		log.trace("doAssignNonCriticalFlag");
	  
		new Thread () {
			final BBcpServiceLonworksSettings settings = BBcpServiceLonworksSettings.this;
		  
			public final void run () {
				settings.executeAssignNonCriticalFlag();
			}
		}.start();
	}
  
	/**
	 * Takes only the first BDriverContainer under the station. If there is none, the [0] index
	 * throws before the try block is reached.
	 */
	public void executeAssignNonCriticalFlag() {
		log.trace("executeAssignNonCriticalFlag");
	  
		BStation station = Sys.getStation();

		BDriverContainer driverContainer = (BDriverContainer)station.getChildren (BDriverContainer.class)[0];

		// Holds the previous state of the data recovery service so finally can restore it. If the
		// disable call itself throws, the -1 set here is passed back.
		int recovery = -1;
	  
		try {
			recovery = BcpDatabaseUtil.enableDataRecoveryService (false);
			assignNonCriticalFlag (driverContainer);
		} catch (Exception e) {
			; //we ignore all exceptions;
		} finally {
			BcpDatabaseUtil.enableDataRecoveryService (recovery);
		}
	}
  
	/**
	 * Walks the component tree depth-first. It recurses only into LonWorks networks, device
	 * folders, devices, objects and object folders. Network variables, config parameters and
	 * network configs get a non-critical flag computed from their own data. All other components
	 * are skipped, and their children are not visited.
	 */
	public void assignNonCriticalFlag (BComponent c) {
		SlotCursor subs = c.getSlots();
	  
		while (subs.nextComponent()) {
			BComponent comp = (BComponent)subs.get();
			if ((comp instanceof BLonDevice) ||
				(comp instanceof BLonObject) ||
				(comp instanceof BLonObjectFolder) ||
				(comp instanceof BLonNetwork) ||
				(comp instanceof BLonDeviceFolder)
			) {
				assignNonCriticalFlag (comp);
			} else if (comp.getType ().equals (BNetworkVariable.TYPE)) {
				BNetworkVariable nv = (BNetworkVariable) comp;
				boolean nonCritical = BcpLonworksUtil.isNonCriticalNv (nv);
	      
				// The flag computed for the NV is also copied to each of its proxies that
				// implements IInternalPointProxy. Other proxy types are left unchanged.
				BcpLonworksUtil.assignNonCritical (nv, nonCritical);
				BControlPoint [] proxies = nv.getProxies (true);
				if (proxies != null) {
					for (int i = 0; i < proxies.length; ++i) {
						if (proxies [i] instanceof IInternalPointProxy) {
							BcpLonworksUtil.assignNonCritical ((IInternalPointProxy) proxies [i], nonCritical);
						}
					}
				}
			} else if (comp instanceof BBcpConfigParameter) {
				// subs.get() returns the same component as comp; here it is cast to BLonData to
				// apply the flag.
				BcpLonworksUtil.assignNonCritical ((BLonData) subs.get(), 
					BcpLonworksUtil.isNonCriticalCp ((BBcpConfigParameter) comp)
				);
			} else if (comp instanceof BBcpNetworkConfig) {
				BcpLonworksUtil.assignNonCritical ((BLonData) subs.get(), 
					BcpLonworksUtil.isNonCriticalNci ((BBcpNetworkConfig) comp)
				);
			}
		}
	}  
	  
	/**
	 * Uses only the first driver container. For each LonWorks network in it, an existing BcpPolicy
	 * is updated in place, keeping its slot; a missing one is created and added.
	 */
	public void createUpdateBcpLonTuningPolicies() {
		log.trace("Creating tuning policies");
	  
		BStation station = Sys.getStation();
		BDriverContainer driverContainer = (BDriverContainer)station.getChildren (BDriverContainer.class)[0];
		BLonNetwork[] lonNetworks = (BLonNetwork[])		
			driverContainer.getChildren(BLonNetwork.class);
		for (int i = 0; i < lonNetworks.length; i++) {
			BLonNetwork lonNetwork = lonNetworks[i];
			
			BLonTuningPolicy policy = (BLonTuningPolicy) 
				lonNetwork.getTuningPolicies().get(BCP_POLICY_NAME);
			if (policy == null) {
				policy = makeLonTuningPolicy();
				lonNetwork.getTuningPolicies().add(BCP_POLICY_NAME, policy);
			} else {
				BcpDatabaseUtil.updateTuningPolicy(policy);
			}
		}
	}
  
	/**
	 * Fills the new policy with the same routine used for existing ones, so new and updated
	 * policies end up with the same values.
	 */
	private static final BLonTuningPolicy makeLonTuningPolicy () {
		BLonTuningPolicy tuningPolicy = new BLonTuningPolicy ();
		BcpDatabaseUtil.updateTuningPolicy (tuningPolicy);
	  
		return tuningPolicy;
	}
  
	/**
	 * Clears before building, so entries from the previous registry do not remain. A failure is
	 * only printed, which can leave the registry empty.
	 */
	public void doRebuildRegistry () {
		try {
			LonDeviceRegistry.clearRegistry ();
			LonDeviceRegistry.make ();
		} catch (BcpLonException e) {
			e.printStackTrace();
		}
	}
  
	/**
	 * Moves files from the station's "extensions" folder into Bcp/system/dbfiles. Only names
	 * starting with "1-1001-" are handled. Other failures, such as a null listing, are rethrown as
	 * a fileError BcpException.
	 */
	private final void upgradeV2GfxDatabase () throws BcpException {
		log.trace("Upgrading v2 database files");
		File file = new File (Sys.getStationHome(), "extensions");
		if (file.exists()) {
			log.trace("v2 folder db exists");
			try {
				File [] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					File f = files[i];
					String name = f.getName();
					if (name.startsWith ("1-1001-")) {
						// Strips the prefix and the extension. For example, "1-1001-abc.bxt"
						// becomes "abc", which is copied to Bcp/system/dbfiles/abc.
						String dbfile = TextUtil.replace (name, "1-1001-", "");
						dbfile = TextUtil.replace (dbfile, ".bxt", "");
	
						log.trace("Copying " + name + " in " + dbfile);
						File created = getCreatedDatabaseFile (dbfile, false);
						if (created != null) {
							BcpFileUtil.copyFile (f, created);
						} else {
							log.trace("File exists, not copying:" +  name);
						}
						// The source file is deleted even when the copy was skipped because the
						// target already exists.
						f.delete();
					}
				}
			} catch (BcpException be) {
				if (log.isTraceOn()) {
					be.printStackTrace();
				}
				throw be;
			} catch (Exception e) {
				if(log.isTraceOn()) {
					e.printStackTrace();
				}
				throw new BcpException (BBcpEnumErrorCode.fileError);
			}	
		}
	}
  
	/**
	 * Creates Bcp/system/dbfiles under the station home, one level at a time, as needed. Returns
	 * null when the target exists and overwrite is false, which tells the caller to skip the copy.
	 */
	private final File getCreatedDatabaseFile (String name, boolean overwrite) {
		File file = new File (Sys.getStationHome(), "Bcp");
		if (!file.exists()) { file.mkdir(); }
	  
		file = new File (file, "system");
		if (!file.exists()) { file.mkdir(); }
	  
		file = new File (file, "dbfiles");
		if (!file.exists()) { file.mkdir(); }
	  
		file = new File (file, name);
	  
		return (!overwrite && file.exists()) ? null : file;
	}  
	  
	// Map of build signatures, keyed by device program id
  
	public BuildSignature getDeviceTemplateBuildSignature (BBcpLonworksDevice lonDevice) throws BcpLonException {
		// The cache key is the program id as an untokenized string. The first call for each
		// program id builds the signature from the device's template; later devices with the same
		// program id get that same cached object.
		String deviceType = DrfType.pidToUntokenizedString (lonDevice.getDeviceData().getProgramId());
		BuildSignature bs = (BuildSignature) deviceBuildSignatureMap.get (deviceType);
		if (bs == null) {
			bs = BuildSignature.makeFromTemplate (lonDevice);
			deviceBuildSignatureMap.put (deviceType, bs);
		}
		return bs;
	}

	/**
	 * Held only in memory and not stored as a property, so it starts empty each time the component
	 * is constructed.
	 */
	private HashMap deviceBuildSignatureMap;
	private final void initDeviceBuildSignatureMap() {
		deviceBuildSignatureMap = new HashMap();
	}
	
	public BBcpServiceLonworksSettings() {
		super();
		initDeviceBuildSignatureMap();
	}
}
