package com.teltezo.v3.ax.server.util;

import com.teltezo.v3.ax.server.controls.lonworks.IInternalPointProxy;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.devices.BBcpSupportDevice;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpConfigParameter;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpLonworksDevice;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpNetworkConfig;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpSupportLonworksDevice;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonErrorCode;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumNonCriticalNvSetMode;
import com.teltezo.v3.ax.server.services.BBcpService;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.control.BControlPoint;
import javax.baja.driver.BDriverContainer;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonDeviceFolder;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.BLonObject;
import javax.baja.lonworks.BLonObjectFolder;
import javax.baja.lonworks.BNetworkVariable;
import javax.baja.lonworks.enums.BLonNodeState;
import javax.baja.lonworks.enums.BLonNvDirection;
import javax.baja.lonworks.londata.BLonData;
import javax.baja.lonworks.londata.BLonPrimitive;
import javax.baja.lonworks.proxy.BLonProxyExt;
import javax.baja.naming.BOrd;
import javax.baja.registry.TypeInfo;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.util.Array;
import javax.baja.util.Version;

/*
 * Description:				holds functions for LON points
 */

public class BcpLonworksUtil {

	// Constant for NonCritical Flag
	public static final int NON_CRITICAL = 65536; 
	
	/*
	 * Methodname:		assignNonCritical
	 * 
	 * Returns:			--
	 * 
	 * Description: 	This method assign the Flag for the Point to marked as non critical.
	 * 					The flag will be saved in the database and used when the out value 
	 * and the default value will setted.
	 * 
	 * 
	 */
	public static void assignNonCritical(IInternalPointProxy point, boolean nonCritical){
		// Add flag to Out as well as Default
		Property in8 = point.getIn8Value().getPropertyInParent();
		// Both the in8 slot and the default-value slot get the same flag, so the written value and
		// its fallback are always marked the same way.
		BcpDatabaseUtil.assignFlags((BControlPoint)point,in8,BcpLonworksUtil.NON_CRITICAL,nonCritical);
		Property defaultValue = point.getDefaultValue().getPropertyInParent();
		BcpDatabaseUtil.assignFlags((BControlPoint)point,defaultValue,BcpLonworksUtil.NON_CRITICAL,nonCritical);
	}
	
	/*
	 * Methodname:		assignNonCritical
	 * 
	 * Returns:			--
	 * 
	 * Description: 	This method assign the Flag for the Slots contains in the given BLonData as non critical.
	 * 					The flag will be saved in the database and used when values must be written
	 * 
	 * 
	 */
	public static void assignNonCritical(BLonData dataValue, boolean nonCritical){
		// This walks only the direct properties; nested BLonData structures are handled by
		// recursing below.
		SlotCursor cur = dataValue.getProperties();
		while(cur.next()){
			BObject obj = cur.get();
			if(obj instanceof BLonPrimitive){
				// The flag goes on the slot in its immediate parent (dataValue), not on the
				// top-level structure.
				BcpDatabaseUtil.assignFlags(dataValue, cur.slot(), BcpLonworksUtil.NON_CRITICAL, nonCritical);
			}
			else if(obj instanceof BLonData){
				// Nested structures are recursed into, so every primitive leaf at any depth gets
				// the flag.
				assignNonCritical((BLonData)obj, nonCritical);
			}
		}
	}
	
	
	/*
	 * Method findLonDevice
	 * 
	 * returns all Bcp LON-Devices found in the LON-Folder and LON-Network
	 * Parameter:
	 * 	- easySoft LON-Folder or LON-Network
	 *  - Array which holds found devices
	 *  
	 * The recursiv method searches the easySoft tree-structure in the found 
	 * LON-Network and all included LON-Subfolders for regular Bcp LON-Devices.
	 * All found regular Bcp LON-Devices will be added to the output-vector.
	 */
	public static void findLonDevices(BComponent startNetwork ,Array results){
		SlotCursor cur = startNetwork.getProperties();
		
		while (cur.nextComponent()){
			// The device check comes before the folder checks, so a matching device is added and
			// never descended into.
			if (cur.property().getType().is(BBcpLonworksDevice.TYPE)){
				results.add(cur.get());
			}		
			else if (cur.property().getType().is(BLonNetwork.TYPE) ||
					 cur.property().getType().is(BLonDeviceFolder.TYPE) ||
					 cur.property().getType().is(BDriverContainer.TYPE)){
				// Only networks, device folders and driver containers are searched further; other
				// components are skipped with their whole subtree.
				findLonDevices(cur.get().asComponent(), results);
			}
		}
	}


	/*
	 * Method findChangeableNvs
	 * 
	 * returns all changeable Nvs found on the Object or recursive in subfolders.
	 * Parameter:
	 *  - easySoft LON-Folder or LON-Object
	 *  - Array which holds found nvs
	 *  
	 * The recursiv method searches the easySoft tree-structure in the found 
	 * LON-Object and all included subfolders for changeable nvs.
	 * All found changeable nvs will be added to the output-vector.
	 */
	public static void findChangeableNvs(BComponent startComp ,Array results){
		SlotCursor cur = startComp.getProperties();

		while (cur.nextComponent()){
			if (cur.property().getType().is(BNetworkVariable.TYPE)){
				BNetworkVariable currentNv = (BNetworkVariable)cur.get();
				// Non-changeable NVs are skipped; an NV itself is never searched for nested NVs.
				if(currentNv.getNvProps().getChangeableType()){
					results.add(currentNv);
				}
			}
			else if (cur.property().getType().is(BLonObject.TYPE) ||
					cur.property().getType().is(BLonObjectFolder.TYPE)){
				// Recursion goes only through LON objects and object folders.
				findChangeableNvs(cur.get().asComponent(), results);
			}
		}
	}

	
	/*
	 * Method isNonCriticalNv
	 * 
	 * returns true when the given Nv should set to non critical
	 * 
	 * Parameter:
	 *  - Network Variable
	 *  
	 * Checks the Settings which Nvs should set to non critical and depending on this setting return, 
	 * if the nv should set to non critical.
	 */
	public static boolean isNonCriticalNv(BNetworkVariable nv){
		boolean setToNonCritical = false;
		// The mode comes from the shared LON settings, so the result can change between calls if
		// the settings are edited.
		BBcpEnumNonCriticalNvSetMode mode = BBcpService.getLonworksSettingsInstance().getModeSetNonCriticalNvs();
		if(mode.equals(BBcpEnumNonCriticalNvSetMode.all)){
			setToNonCritical = true; // all nvs
		}
		else if(mode.equals(BBcpEnumNonCriticalNvSetMode.analogNvos)){
			// only output nvos with analog values
			if(nv.getNvConfigData().getDirection().equals(BLonNvDirection.output)){
				// Only the direct slots of the NV data are checked; primitives inside nested
				// structures are not looked at.
				SlotCursor cur = nv.getData().getSlots();
				while(cur.next()){
					if(cur.slot() instanceof Property){
						if(cur.property().getType().is(BLonPrimitive.TYPE)){
							BFacets facets = cur.property().getFacets();
							BString lontype = (BString)facets.get("type");
							// One matching field is enough: a type facet starting with "f", or any
							// "res" facet, makes the whole NV non critical.
							if(lontype.getString().startsWith("f")||
								facets.get("res")!= null){
								// if one facet starts with f => its an analog value or if a res facet exist
								setToNonCritical = true;
								break;	
							}
						}
					}
				}
			}
		}
		else if(mode.equals(BBcpEnumNonCriticalNvSetMode.nvos)){
			// all nvos
			if(nv.getNvConfigData().getDirection().equals(BLonNvDirection.output)){
				setToNonCritical = true;
			}
		}
		
		return setToNonCritical;
	}
	
	
	
	/*
	 * Method isNonCriticalNci
	 * 
	 * returns true when the given Nci should set to non critical
	 * 
	 * Parameter:
	 *  - NetworkConfig from a Device
	 *  
	 * Checks the Settings which Ncis and Cps should set to non critical and depending on this setting return, 
	 * if the nci should set to non critical.
	 */
	public static boolean isNonCriticalNci(BBcpNetworkConfig bcpnci){
		boolean setToNonCritical = false;
		boolean allNonCritical = BBcpService.getLonworksSettingsInstance().getEnableSetNonCriticalNcis();
		if(allNonCritical){
			// only when the specific of the nci is true, so no other vendors nci is set to non critical
			if(bcpnci.getBcpNciProps().getDeviceSpecific()){
				setToNonCritical = true;
			}
		}
		return setToNonCritical;
	}
	
	
	/*
	 * Method isNonCriticalCp
	 * 
	 * returns true when the given Cp should set to non critical
	 * 
	 * Parameter:
	 *  - ConfigParameter from a Device
	 *  
	 * Checks the Settings which Ncis and Cps should set to non critical and depending on this setting return, 
	 * if the cp should set to non critical.
	 */
	public static boolean isNonCriticalCp(BBcpConfigParameter bcpcp){
		boolean setToNonCritical = false;
		boolean allNonCritical = BBcpService.getLonworksSettingsInstance().getEnableSetNonCriticalCps();
		if(allNonCritical){
			// only when the specific of the cp is true, so no other vendors cp is set to non critical
			if(bcpcp.getBcpCpProps().getDeviceSpecific()){
				setToNonCritical = true;
			}
		}
		return setToNonCritical;
	}
	
	
	
	/*
	 * 
	 * This method returns the BLonNetwork which has the given name or
	 * null when no network was found with the given name.
	 * 
	 * @Parameter networkName : Hold the name of the lon network
	 */
	public static BLonNetwork getLonNetworkFromNifName(String networkName) throws BcpLonException {
		BLonNetwork nv = null;	
		
		try{
			// The BQL query returns one row per LonNetwork: column 0 is the component, column 1 is
			// its lonCommConfig.deviceName.
			BOrd ord = BOrd.make("station:|slot:|bql:select asComponent,lonCommConfig.deviceName from lonworks:LonNetwork");
			BITable table = (BITable) ord.resolve().get();
	
			Column colComponent = (Column)table.getColumns().get(0);
			Column colLonCommConfig = (Column)table.getColumns().get(1);
	
			TableCursor cursor = (TableCursor) table.cursor();
			while (cursor.next())
			{
				// The loop does not stop on a match, so if several networks share the name, the
				// last row wins.
				if(((BString)cursor.get(colLonCommConfig)).toString().equals(networkName)){
					// enty found
					nv = (BLonNetwork) cursor.get(colComponent);
				}
			}
		}
		catch(Exception e){
			// Any failure while resolving or reading the table is reported as networkNotFound; no
			// match at all returns null instead.
			throw new BcpLonException(BBcpEnumLonErrorCode.networkNotFound);
		}
	    return nv;
	}

	

	/*
	 * Function returns, if it available, the BLonNetwork which
	 * shows the Handle.
	 * 
	 * BLonNetwork needs to be inherits from BLonNetwork
	 * 
	 */
	public static BLonNetwork getLonNetworkFromHandle(String handle)
			throws BcpException {
		BLonNetwork network = null;

		BOrd path = BOrd.make("station:|h:" + handle);

		try {
			// A handle that resolves to something other than a BLonNetwork fails the cast and is
			// also reported as invalidDeviceHandle.
			network = (BLonNetwork)path.resolve().get();
		} catch (Exception exc) {
			throw new BcpException(BBcpEnumErrorCode.invalidDeviceHandle);
		}

		return network;
	}

	
	
	/*
	 * Function returns, if it available, the BLonDevice which
	 * shows the Handle.
	 * 
	 * BLonDevice needs to be inherits from BLonDevice
	 * 
	 */
	public static BLonDevice getLonDeviceFromHandle(String handle)
			throws BcpException {
		BLonDevice device = null;
		
		BOrd path = BOrd.make("station:|h:" + handle);
		
		try {
			// A handle that resolves to a non-device fails the cast and is also reported as
			// invalidDeviceHandle.
			device = (BLonDevice) path.resolve().get();
		} catch (Exception exc) {
			throw new BcpException(BBcpEnumErrorCode.invalidDeviceHandle);
		}
		
		return device;
	}


	/*
	 * See if BaseBCS Lonworks Module is compatable with this code
	 */
	public static void checkLonworksModuleCompatible() {
		Version curModVersion = Sys.getModuleForClass(BLonNetwork.class).getVendorVersion();
		Version reqModVersion = new Version("3.3.0");

		// Versions compare part by part: 3.2.9 throws, while 3.3.0 and later pass.
		if (curModVersion.compareTo(reqModVersion) < 0) {
			final String msg = "Lonworks module version < 3.3.0";
			System.out.println("************************************ ");
			System.out.println(msg);
			System.out.println("************************************ ");
			throw new RuntimeException(msg);
		}

	}


	/*
	 * 
	 * This method returns a boolean indicating whether the device is
	 * under bcp v2 compability or not 
	 */
	public static boolean isBcpDevice(BComponent device) 
		{
			TypeInfo ti = device.getType().getTypeInfo();
			boolean isBcp = false;
			
			//Verify that this is a BcpLonDevice type
			while (ti != null) {
				String strType = ti.getTypeName();
				// The type name is compared as a string, and supertypes are walked, so any subtype
				// of bcs:BcpLonDevice also counts.
				if (strType.equals("bcs:BcpLonDevice")) {
					//We are under BCP v2 compatability
					isBcp = true;
				}
				
				if (isBcp) break;
				ti = ti.getSuperType(); // Go to parent and loop again.
			}
			
			//If it's a BCP Device under any version
			if(isBcp || BBcpSupportLonworksDevice.isBcpV3Compatible(device)) {
				return true;
			}
			return false;	
		}
	
	
	/**
	 * The BCP compatibility of a device is determined based on the following logic:
	 *  1. If the device is not a BCP device, return 0. This is not a Bcp device.
	 *  2. If the device is BCP v3 compatible, return 3. (BCP v3)
	 *  3. Any other BCP device returns 2. (BCP v2)
	 * @return a value indicating the BCP compatibility of a LonDevice. A return value
	 *         of mode 3 indicates compatibility with only BCP v3 software. A mode of 2
	 *         indicates compatibility with only BCP v2 software. A mode of 0
	 *         indicates that the device is not a BCP device.
	 */
	public static int bcpCompatibilityLevel(BComponent device) {
        if (!isBcpDevice(device)) {
            return 0; // Not a Bcp device.
        }
        else if(BBcpSupportLonworksDevice.isBcpV3Compatible(device)) { 
    		return 3; // The device is a BCP v3 device. 
    	}
		// any other BCP device is treated as BCP v2
		return 2;
	}

	
	
	/*
	 * 
	 * This method is used by getDeviceNodeState() to translate
	 * from the LON Driver device's NodeState data type to integer.
	 * 
	 * @param aNodeState
	 *            - the NodeState to translate.
	 * 
	 * @returns the node state as int
	 */
	public static int translateDeviceNodeState(BLonNodeState aNodeState) 
	{	
		int state = -1;
		// The int codes line up with the reverse method below: 2 reads back as unconfigured, 4 as
		// configOnline, 6 as hardOffline and 3 as applicationless. Ordinals 3 and 5 both give 6.
		switch (aNodeState.getOrdinal() ) 
		{
			case 1:
				state = 2;
				break;
			case 2:
				state = 4;
				break;
			case 3:
				state = 6;
				break;
			case 4:
				state = 3;
				break;
			case 5:
				state = 6;
				break;
			case 0:
				state = -1;
				break;
			default:
				state = -1;
				break;
		}
		return state;
	}
	
	
	public static BLonNodeState translateDeviceNodeState(int aNodeState){	
		// Only the low three bits pick the state. Example: 0x14 gives 4 in both the 0x07 and 0x0f
		// masks, so it is configOnline. 0x0C gives 4 under 0x07 but 12 under 0x0f, so it is
		// configOffline.
		if ((aNodeState & 0x07) == 3) { // Applicationless
			return BLonNodeState.applicationless;
		} else if ((aNodeState & 0x07) == 2) { // unconfigured
			return BLonNodeState.unconfigured;
		} else if ((aNodeState & 0x07) >= 4) {
			if ((aNodeState & 0x07) == 6) {
				return BLonNodeState.hardOffline;
			}
			if ((aNodeState & 0x0f) == 4) {
				return BLonNodeState.configOnline;
			}			
			// Low-three-bit values 5 and 7 also end up here as configOffline.
			return BLonNodeState.configOffline;
		} else {
			// Values 0 and 1 in the low three bits are unknown.
			return BLonNodeState.unknown;
		}
	}
	
	

	/*
	 * Method:				getDeviceNodeState
	 * Method-Parameters:	(BLonDevice) - a BLonDevice object
	 * 
	 * Return-Parameter:	(int) - the device node state
	 * 
	 * This method gets the node state configuration for the 
	 * specified device. Once this operation gets the native
	 * binary NodeState datatype, it translates this data type
	 * to an equivalent value of the datatype int.   
	 * 
	 */
	public static int getDeviceNodeState(BLonDevice aLonDevice, boolean forceImmediate)
	{	
		// First, perform a ping on the device.
		if (!isDeviceReachable(aLonDevice,forceImmediate))
				return 0; // device is inactive
		else {			
			// Translate this NodeState to an equivalent int value. 
			BLonNodeState nodeState = aLonDevice.getDeviceData().getNodeState();
			// Reachable devices return the translated code (-1 for unknown ordinals); 0 above is
			// kept for unreachable devices.
			return translateDeviceNodeState(nodeState);
			
		}
	}
	
	public static boolean isDeviceReachable(BLonDevice device, boolean forceImmediate) {
		// The ping runs first so the status checked next reflects a fresh result.
		BBcpSupportDevice.pingDevice(device,forceImmediate);
		return isReachableStatus(device.getStatus());
	}
	
		
	public static boolean isReachableStatus(BStatus status)
	{
		// nullStatus counts as unreachable, along with down, disabled and fault.
		if (status.equals(BStatus.nullStatus) || status.isDown() || status.isDisabled() || status.isFault()  ) {
			return false;
		}
		else return true;
	}
	
	/**
     * Verifies that a Lon device is online and communications are established. If the 
     * device is currently reachable we perform one doPing to BaseBCS and check the status again.
     * 
     * @param aLonDevice - the BLonDevice with which to establish communications
     * @return a boolean indicating whether or not the device is reachable
     */
    public static boolean verifyOnlineDevice(BLonDevice aLonDevice)
    {  
    	boolean success = true;
    	try {
            
	    	//Return false if not reachable
	    	if (!isReachableStatus(aLonDevice.getStatus())) {
	    		success = false;
	    	}
	    	else {
	    		// The ping only runs when the cached status already looks reachable; the status is
	    		// then checked again.
	    		aLonDevice.doPing();
	    		if (isReachableStatus(aLonDevice.getStatus())) {
	    			success = true;
	    		}
	    		else {
	    			success = false;
	    		}
	        }
    	}
    	catch (Exception ex) {
    		// Any exception from the status check or the ping counts as unreachable.
    		success = false;
    	}
    	
        return success;
    }
	

    /**
     * @param component - a BControlPoint
     * @return a boolean indicating whether or not component is a Lonworks point. 
     */
    public static boolean isLonPoint(BControlPoint component) {

    	// The is() check also accepts subtypes of BLonProxyExt.
    	if (component.getProxyExt().getType().is(BLonProxyExt.TYPE)) {
    		return true;
    	}
    	else {
    		return false;
    	}
    }
    
    
    // A few utilities to abstract the checks for the point versions.
    public static boolean isLonV2Point(BControlPoint component) {
    	// We will return true, if the component type matches one of the
    	// three well-known V2 point types supported by the BCP Driver.
    	String strTypeName = component.getType().getTypeName();
    	
    	// These are exact names without a module prefix, so subtypes of these point types do not
    	// match.
    	if (strTypeName.equals("FpNumericWritable") || 
    		strTypeName.equals("FpEnumWritable") || 
    		strTypeName.equals("FpBooleanWritable") ) {
    		return true;
    	}
    	else {
    		return false;
    	}
    }
    
    /**
     * @param component - a BControlPoint
     * @return a boolean indicating whether or not component is a version 3 Lonworks Point. 
     * This is really just a helper function, in case we ever want to sub-type one of our point types.  
     */
    public static boolean isLonV3Point(BControlPoint component) {
    	// We will return true, if the component implements IInternalPointProxy.
		return (component instanceof IInternalPointProxy);
    
    }
    
    public static boolean isLonV2Constant(BControlPoint component) {
    	// We will return true, if the V2 point is of type "Constant".
    	if (isLonV2Point(component)) {
    		// The V2 select type is read from the dynamic slot "selectType" by name; only the tag
    		// suffix is compared.
    		BDynamicEnum dynSelType = (BDynamicEnum) component.get("selectType");
    		return dynSelType.getTag().endsWith("Constant");
    	}
    	else return false;
    }
    
    
    public static boolean isLonV3Constant(BControlPoint component) {
    	// We will return true, if the point is of type "Constant".
    	if (isLonV3Point(component)) {
    		// Any select-type tag ending in "Constant" matches.
    		return ((IInternalPointProxy)component).getSelectType().getTag().endsWith("Constant");
    	}
    	else return false;
    }
    
    
    public static boolean isLonV3Variable(BControlPoint component) {
    	// We will return true, if the point is of type "Variable".
    	if (isLonV3Point(component)) {
    		// Any select-type tag ending in "Variable" matches.
    		return ((IInternalPointProxy)component).getSelectType().getTag().endsWith("Variable");
    	}
    	else return false;
    }
}
