/*
 * Static helpers for a station-side driver. They resolve station handles to components, networks,
 * devices and jobs, walk a component's parents up to its device, and edit slot flags, display
 * names and tuning-policy settings. They also switch the platform's data-recovery service on or
 * off, and offer small utilities: unique child names, a marker Context, debug switches read from
 * BBcpService, FIPS detection and random longs. Every handle lookup resolves a "station:|h:" ord;
 * getJobFromHandle returns null on failure, while the other lookups throw BcpException codes. The
 * only shared state is a lazily cached class reference.
 */
package com.teltezo.v3.ax.server.util;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.tridium.platform.BPlatformService;
import com.tridium.platform.BPlatformServiceContainer;

import java.security.SecureRandom;
import java.util.Random;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.point.BTuningPolicy;
import javax.baja.io.ByteBuffer;
import javax.baja.job.BJob;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BNetworkVariable;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.util.BNameMap;

public class BcpDatabaseUtil {
	
	/**
	 * true maps to mode 1 and false to mode 0.
	 */
	public static int enableDataRecoveryService(boolean flag)
	{
		return enableDataRecoveryService(flag ? 1 : 0);
	}
	
	/**
	 * Returns the previous state as 1 or 0, or -1 when the mode is -1 or no matching service is
	 * found. For example, mode 0 against an enabled service disables it and returns 1. Any
	 * exception is swallowed, and the value read so far is returned.
	 */
	public static int enableDataRecoveryService(int enableMode)
	{
		int oldEnableMode = -1;
		if(enableMode == -1)
			return oldEnableMode;
		
		
		try
		{
			BPlatformServiceContainer platformservicecontainer = (BPlatformServiceContainer)Sys.getService(BPlatformServiceContainer.TYPE);
			// The service is found by its type name suffix, and only the first match is changed.
			BPlatformService aplatformservice[] = (BPlatformService[])platformservicecontainer.getChildren((cachedPlatformServiceClass != null) ? cachedPlatformServiceClass : (cachedPlatformServiceClass = resolveClass("[Lcom.tridium.platform.BPlatformService;", false)));
			for(int i = 0; i < aplatformservice.length; i++)
				if(aplatformservice[i].getType().getTypeName().endsWith("DataRecoveryService"))
				{
					Property property = aplatformservice[i].getProperty("enabled");
					oldEnableMode=((BBoolean)aplatformservice[i].get(property)).getBoolean() ? 1 : 0;
					aplatformservice[i].set(property, BBoolean.make(enableMode > 0));
					break;
				}

		}
		catch(Exception exception) { }
		return oldEnableMode;
	}
	
    /**
     * Sets or clears the bits of mask i on the slot, and writes only when something changes. For
     * example, flags 0b0101 with mask 0b0011 and flag true gives 0b0111.
     */
    public static void assignFlags(BComponent bcomponent, Slot slot, int i, boolean flag)
    {
        int j = bcomponent.getFlags(slot);
        if(flag)
        {
            if((j & i) != i)
                bcomponent.setFlags(slot, j | i);
        } else
        if((j & i) != 0)
            bcomponent.setFlags(slot, j & ~i);
    }
    
    /**
     * A failed lookup, including the invalidDeviceHandle BcpException thrown by
     * getComponentFromHandle, and a component that is not a BDeviceNetwork both end up as
     * invalidNetworkHandle.
     */
    public static BDeviceNetwork getNetworkFromHandle(String networkHandle) throws BcpException {
    	final BDeviceNetwork network;
    	try {
    		final BComponent tmp = getComponentFromHandle(networkHandle);
    		network = (BDeviceNetwork) tmp;
    	} catch (Exception e) {
    		throw new BcpException(BBcpEnumErrorCode.invalidNetworkHandle);
    	}
    	return network;
    }
    
    /**
     * The handle must resolve to a BDevice, and the result is that device's network.
     */
    public static BDeviceNetwork getNetworkFromDeviceHandle(String deviceHandle) throws BcpException {
    	final BDevice device;
    	try {
    		final BComponent tmp = getComponentFromHandle(deviceHandle);
    		device = (BDevice) tmp;
    	} catch (Exception e) {
    		throw new BcpException(BBcpEnumErrorCode.invalidDeviceHandle);
    	}
    	return device.getNetwork();
    }
    
    public static BComponent getComponentFromHandle(String componentHandle) throws BcpException {
    	final BComponent component;
    	// A failed resolve or a non-component result becomes invalidDeviceHandle, whatever kind of
    	// handle was passed.
    	final BOrd componentOrd = BOrd.make("station:|h:" + componentHandle);
    	final BObject obj;
    	try {
    		obj = componentOrd.resolve().get();
    		component = (BComponent) obj;
    	} catch (Exception e) {
    		throw new BcpException(BBcpEnumErrorCode.invalidDeviceHandle);
    	}
    	return component;
    }
    
    /**
     * The handle comparison runs before the device check, so a requested parent that is the device
     * itself still matches. The walk stops with false at the first device or at a null parent.
     */
    public static boolean hasParentWithinDevice(BComponent requested_parent,BComponent component) {
    	while(component!=null) {
    	    if (component.getHandle().equals(requested_parent.getHandle()))
    	      return true;
    	    if (component.getType().is(BDevice.TYPE))
    	      return false;
    	    component = getParentComponent(component);
    	}
    	
    	return false;
    }
    
    private static final BComponent getParentComponent(BComponent bcomponent)
    {
        BComponent bcomponent1 = (BComponent)bcomponent.getParent();
        // A network variable directly under a Lon device is attributed to the Lon object at its
        // object index instead of the device, so the walk passes through that object.
        if(bcomponent1 != null && bcomponent1.getType().is(BLonDevice.TYPE) && bcomponent.getType().is(BNetworkVariable.TYPE))
        {
            BNetworkVariable bnetworkvariable = (BNetworkVariable)bcomponent;
            int i = bnetworkvariable.getNvProps().getObjectIndex();
            return bnetworkvariable.getDevice().getLonObject(i);
        } else
        {
            return bcomponent1;
        }
    }
    
    /**
     * Does nothing if the slot does not exist. A displayNames slot is added when missing. Setting
     * the name equal to the slot name removes its entry instead of mapping it.
     */
    public static void changeSlotDisplayName(BComponent parent, String slotName, String newName) {
    	if(parent.getSlot(slotName) != null) {
    		 Slot displayNames_slot = parent.getSlot("displayNames");
			  if(displayNames_slot==null)
				  displayNames_slot = parent.add("displayNames", BNameMap.DEFAULT, 261);
			  BNameMap nameMap = (BNameMap) displayNames_slot.asProperty().getDefaultValue();
			  if(slotName.equals(newName))
			    nameMap = BNameMap.remove(nameMap, slotName);
			  else
			    nameMap = BNameMap.make(nameMap, slotName, newName);
			  parent.set(displayNames_slot.asProperty(), nameMap);
    	}
    }
    
    /**
     * Returns false unless a station is running and at steady state. Only a BBoolean property
     * "debug_<name>" on the BBcpService instance that is active counts as true, and any exception
     * also gives false.
     */
    public static boolean isDebugFeatureActive(String featureName) {
    	if(Sys.getStation() == null || !Sys.atSteadyState())
    	  return false;
    	else
    		 try { 
    			BValue value = BBcpService.getInstance().get("debug_" + featureName);
		     
		        boolean isDebugActive = false;
		     
		        if (value != null && value.getType().is(BBoolean.TYPE)) {
			      BBoolean debugIndicator = (BBoolean) value;
			      if (debugIndicator.isActive())
			        isDebugActive = true;
		        } 
		     
		        return isDebugActive;
		     
    		 } catch (Exception e) {
    			 return false;
    		 }
    	}	
    
    public static final String INDICATE_KEEP_JOB = "--->";
    
    /**
     * Unlike the other handle lookups, any failure returns null instead of throwing.
     */
    public static BJob getJobFromHandle(String jobHandle) {
    	BJob job;
    	final BOrd jobOrd = BOrd.make("station:|h:" + jobHandle);
    	final BObject obj;
    	try {
    		obj = jobOrd.resolve().get();
    		job = (BJob) obj;
    	} catch (Exception e) {
    		job=null;
    	}
    	return job;
    }
    
    /**
     * Clears the max write time and the three write-on triggers, then sets the lowest flag bit on
     * those four slots through setupPolicyWrite.
     */
    public static void updateTuningPolicy(final BTuningPolicy policy) {
    	policy.setMaxWriteTime(BRelTime.make(0L));
    	policy.setWriteOnEnabled(false);
    	policy.setWriteOnStart(false);
    	policy.setWriteOnUp(false);
    	setupPolicyWrite(policy);
    }
    
    /**
     * true ORs bit 1 into the flags of the four write-related slots and false masks it out; the
     * other flag bits are kept.
     */
    public static void setupPolicyWrite(final BTuningPolicy policy,boolean flag) {
    	if(flag) {
    		policy.setFlags(BTuningPolicy.writeOnEnabled, 1 | policy.getFlags(BTuningPolicy.writeOnEnabled));
    		policy.setFlags(BTuningPolicy.writeOnStart, 1 | policy.getFlags(BTuningPolicy.writeOnStart));
    		policy.setFlags(BTuningPolicy.writeOnUp, 1 | policy.getFlags(BTuningPolicy.writeOnUp));
    		policy.setFlags(BTuningPolicy.maxWriteTime, 1 | policy.getFlags(BTuningPolicy.maxWriteTime));
    	}else {
    		policy.setFlags(BTuningPolicy.writeOnEnabled, ~1 & policy.getFlags(BTuningPolicy.writeOnEnabled));
    		policy.setFlags(BTuningPolicy.writeOnStart, ~1 & policy.getFlags(BTuningPolicy.writeOnStart));
    		policy.setFlags(BTuningPolicy.writeOnUp, ~1 & policy.getFlags(BTuningPolicy.writeOnUp));
    		policy.setFlags(BTuningPolicy.maxWriteTime, ~1 & policy.getFlags(BTuningPolicy.maxWriteTime));
    	}
    	
    	
    }
    
    public static void setupPolicyWrite(final BTuningPolicy policy) {
    	setupPolicyWrite(policy,true);
    }
    
    /**
     * The base name is slot-escaped first, then suffixes _1, _2 and so on are tried. With "Temp"
     * and "Temp_1" taken, the result is "Temp_2".
     */
    public static String uniqueChildName(BComponent parent, String baseName) {
		baseName = SlotPath.escape(baseName);

		// make sure no existing child uses this name
		String candidate = baseName;
		int n = 1;
		while (true) {
			if (parent.getSlot(candidate) == null)
				break; // we have uniqueness
			candidate = baseName + '_' + (n++);
		}

		return candidate;
	}
    
    /**
     * A Context that equals only itself; its toString text is what isNetworkUpdateContext matches.
     */
    public static final Context NetworkUpdateContext = new BasicContext()
    {

        public final boolean equals(Object obj)
        {
            boolean flag = false;
            if(this == obj)
                flag = true;
            return flag;
        }

        public final String toString()
        {
            return "Context.netUpdate";
        }

    };
    
    /**
     * Matches by toString text rather than identity, so any context printing "Context.netUpdate"
     * counts, while null gives false.
     */
    public static boolean isNetworkUpdateContext(final Context cx) {
    	final String contextId;
    	boolean result=false;
    	if(cx!=null)
		{
			contextId=cx.toString();
			if(contextId.equals("Context.netUpdate"))
				result=true;
		}
    	return result;
    }
    
    // loads a class by name; for an array descriptor the component type is returned unless arrayType is set
    static Class resolveClass(String s, boolean arrayType)
    {
        try
        {
            Class class1 = Class.forName(s);
            if(!arrayType)
                class1 = class1.getComponentType();
            return class1;
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            String s1 = classnotfoundexception.getMessage();
            throw new NoClassDefFoundError(s1);
        }
    }
    
    /**
     * True when the station runs in FIPS 140-2 mode, that is when a FIPS security provider is
     * installed in the VM.
     */
    public static boolean isFips()
    {
        // The name is upper-cased before the check, so a provider name containing "fips" in any
        // case also matches.
        for (java.security.Provider p : java.security.Security.getProviders())
            if (p.getName().toUpperCase().contains("FIPS"))
                return true;
        return false;
    }

    /**
     * Reads 8 SHA1PRNG bytes as a long through ByteBuffer.readLong.
     */
    public static long prngNext()
    {
        long l;
        try
        {
            byte abyte0[] = new byte[8];
            SecureRandom.getInstance("SHA1PRNG").nextBytes(abyte0);
            l = (new ByteBuffer(abyte0)).readLong();
        }
        catch(Exception exception)
        {
            // If SHA1PRNG is unavailable or anything else fails, it uses java.util.Random seeded
            // with the current time in milliseconds.
            l = (new Random(BAbsTime.make().getMillis())).nextLong();
        }
        return l;
    }
 
    
    /**
     * Filled on first use by enableDataRecoveryService.
     */
    static Class cachedPlatformServiceClass;

}
