/*
 * Moves LonWorks network variable and config values between the device on the network, the V3
 * device storage cache and the station's NCI components. Build and trim hand off to the device's
 * support extension and turn its checked errors into runtime errors. Writes update the cache and
 * the NCI component, then send the bytes to the device. Reads fetch from the device and fall back
 * to the cache or the component when the network fails. Both paths use
 * BBcpSupportLonworksDevice.useV3Store to choose between V3 storage and plain components.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonErrorCode;
import com.tridium.lonworks.util.NmUtil;

import javax.baja.log.Log;
import javax.baja.lonworks.BINetworkVariable;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BNetworkConfig;
import javax.baja.lonworks.BNetworkVariable;
import javax.baja.lonworks.LonException;
import javax.baja.lonworks.enums.BLonNvDirection;
import javax.baja.lonworks.enums.BLonServiceType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BajaRuntimeException;

public class BcpNetworkVariable
{

// execute build
	public static void executeBuild( BNetworkVariable networkVariable )
	{
		
		try
		{
		
			// Returns null when the device has no support extension; then nothing is built and no
			// error is raised.
			BBcpSupportLonworksDevice bcpLonDeviceExt = BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(networkVariable.getDevice());
			
			if ( bcpLonDeviceExt != null )
			{
				// Initialization is checked before building; a failure raises BcpException or
				// BcpLonException, which is rethrown below as a BajaRuntimeException carrying the
				// error code's tag.
				bcpLonDeviceExt.checkInitialized(false);
			
				// Only this one variable is passed, together with the cps selector bit, so the
				// build is limited to it.
				bcpLonDeviceExt.executeBuild(BCreateComponentsBits.cps, new BComponent[]{networkVariable});
			
			}
					
		}
		catch (BcpException bcpEx)
		{
			bcpEx.printStackTrace();
			throw new BajaRuntimeException("BcpException: " + bcpEx.getErorCode().getTag());
		}
		catch (BcpLonException bcpEx)
		{
			bcpEx.printStackTrace();
			throw new BajaRuntimeException("BcpLonException: " + bcpEx.getErorCode().getTag());
		}			 
	}
	

// execute trim
	public static void executeTrim( BNetworkVariable networkVariable )
	{
		
		try
		{
		
			BBcpSupportLonworksDevice bcpLonDeviceExt = BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(networkVariable.getDevice());
			
			if ( bcpLonDeviceExt != null )
			{
				bcpLonDeviceExt.checkInitialized(false);
			
				// Mirrors executeBuild: the same lookup, the same null case and the same error
				// mapping, but the single variable is trimmed.
				bcpLonDeviceExt.executeTrim(new BComponent[]{networkVariable});
			
			}
					
		}
		catch (BcpException bcpEx)
		{
			bcpEx.printStackTrace();
			throw new BajaRuntimeException("BcpException: " + bcpEx.getErorCode().getTag());
		}
		catch (BcpLonException bcpEx)
		{
			bcpEx.printStackTrace();
			throw new BajaRuntimeException("BcpLonException: " + bcpEx.getErorCode().getTag());
		}			 
	}
	

// set nv value
	public static void setNvNciValueToDevice( BLonDevice device, int networkVariableIndex, byte[] val, boolean max ) throws BcpLonException, BcpException
	{
		if ( log.isTraceOn() )  
			log.trace("setNvValueToDevice");

		int selector;
		BINetworkVariable networkVariable = null;		
		boolean nci = false;
		
		try
		{
			int nviDevice = networkVariableIndex;
		
			// In V3 storage the index is looked up first as an NV and then as an NCI; only an NCI
			// gets its cached raw value replaced and its component located, while an NV only
			// supplies its selector.
			if ( BBcpSupportLonworksDevice.useV3Store(device) )
			{
			
				NvDataDynamic nvData = BBcpSupportLonworksDevice.getDeviceStorage(device).getNvDataMap().retrieveNvData(networkVariableIndex);
							
				if ( nvData == null )
				{
					NciDataDynamic nciData = BBcpSupportLonworksDevice.getDeviceStorage(device).getNciDataMap().retrieveNciData(networkVariableIndex);
				
					// An index found in neither map is rejected before anything is sent to the
					// device.
					if ( nciData == null )
						throw new BcpLonException(BBcpEnumLonErrorCode.notInDatabase);
				
					nciData.setRawValue(val);
					BBcpSupportLonworksDevice.getDeviceStorage(device).getNciDataMap().storeNciData(nciData);
					selector = nciData.getSelector();
					networkVariable = Components.findNci(device,networkVariableIndex,false);
				
				}
				else
				{
					selector = nvData.getSelector();
				}					
			

			}
			else
			{
				// Without V3 storage the component itself must exist; its config data supplies the
				// selector used on the wire.
				networkVariable = Components.findNvNci(device,networkVariableIndex,false);
			
				if ( networkVariable == null )
					throw new BcpLonException(BBcpEnumLonErrorCode.badArgument);
				
				selector = networkVariable.getNvConfigData().getSelector();
			
			
			}
		
			// Only network config components are kept, so a plain NV is never updated locally and
			// only the device write below happens.
			if ( networkVariable != null  && !networkVariable.isNetworkConfig() )
				networkVariable = null;
		
			if ( networkVariable != null )
			{
				log.trace("Setting nci:" + new ByteArray(val).toString());

			
				nci = true;	// indicate that need to set dataSync false when any exception occurs
			
				((BNetworkConfig)networkVariable).fromNetBytes(val);

			}

			if ( log.isTraceOn() )  
				log.trace("Nv set:" + selector + " address:" + device.getSubnetNodeAddress());
		
			log.trace("val : " + new ByteArray(val).toString());
		
			// The write is always acknowledged and aimed at the input direction, using the
			// selector found above whichever branch produced it; max is passed through unchanged.
			NmUtil.setNvValue(device.getSubnetNodeAddress(),device.lonComm(),BLonNvDirection.input,selector,BLonServiceType.acked,max,val);

				
		}
		catch (LonException lonEx)
		{
			if ( log.isTraceOn() )  
				lonEx.printStackTrace();
			
			// When the local NCI component was already updated but the device write failed, the V3
			// store is flagged out of sync, so the two copies are known to differ.
			if ( BBcpSupportLonworksDevice.useV3Store(device) && ( nci ) )
				BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(device).setDataSync(false);

			throw new BcpLonException(BBcpEnumLonErrorCode.networkError);
		}
		catch (BajaRuntimeException bajaEx)
		{
			if ( log.isTraceOn() )  
				bajaEx.printStackTrace();

			if ( BBcpSupportLonworksDevice.useV3Store(device) && ( nci ) )
				BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(device).setDataSync(false);

			// A runtime error while the LonWorks service is stopped is reported as a network
			// error; otherwise it is rethrown unchanged.
			if ( !device.getLonNetwork().isServiceRunning() )
			{
				throw new BcpLonException(BBcpEnumLonErrorCode.networkError);
			}
			else
			{
				throw bajaEx;
			}
		}
		
	}


// get block
	public static GetValueReturnArg getNvNciValue( BLonDevice device, int networkVariableIndex, boolean max, boolean useCaches ) throws BcpLonException, BcpException
	{
		if ( log.isTraceOn() )  
			log.trace("getNvNciValue");

		boolean networkError = false;
		byte[] val = null;
		boolean network = true;
		
		
		try
		{
			// Fetch errors are not thrown here; they set networkError so that a cached copy can be
			// used instead.
			val = NmUtil.fetchNv(device.lonComm(),device.getSubnetNodeAddress(),networkVariableIndex,max);
		}
		catch (LonException lonEx)
		{
			networkError = true;
			
			if ( log.isTraceOn() )  
				lonEx.printStackTrace();
		}
		catch (BajaRuntimeException bajaEx)
		{
			// A runtime error counts as a network error only when the LonWorks service is not
			// running; with the service up it propagates at once.
			network = device.getLonNetwork().isServiceRunning();
			
			if ( network ) throw bajaEx;
			else networkError = true;

			if ( log.isTraceOn() )  
				bajaEx.printStackTrace();

		}

		boolean cacheExists = false;
		BINetworkVariable networkVariable = null;		
		
		// With V3 storage only the NCI map serves as a cache, and a successful fetch refreshes it;
		// without V3 storage the NCI component itself is the cache. NVs have no fallback, so a
		// failed fetch of an NV index throws.
		if ( BBcpSupportLonworksDevice.useV3Store(device) )
		{
			BDeviceStorage ds = BBcpSupportLonworksDevice.getDeviceStorage(device);
		
			NciDataDynamic nciData = ds.getNciDataMap().retrieveNciData(networkVariableIndex);
		
			if ( nciData != null )
			{
				cacheExists = true;
				
				if ( networkError )
				{
					// On network failure the stored raw value is returned in place of device data.
					val = nciData.getRawValue();
				
				}
				else
				{
					nciData.setRawValue(val);
					ds.getNciDataMap().storeNciData(nciData);

					networkVariable = Components.findNci(device,networkVariableIndex,false);
				
					log.trace("nci:" + new ByteArray(nciData.getRawValue()).toString() + ", index:" +  nciData.getNvIndex() + ", address:" + device.getSubnetNodeAddress());

				}				
			}
		}
		else
		{
			networkVariable = Components.findNci(device,networkVariableIndex,false);

			if ( networkVariable != null )
			{
				cacheExists = true;
				
				// The component's current value, encoded as network bytes, stands in for the
				// device value.
				if ( networkError ) val = ((BNetworkConfig)networkVariable).toNetBytes();

			}
							
		}
		
		// Example: with the network down and index 5 not cached this throws networkError; with the
		// network down and index 5 cached, the cached bytes are returned with result code ok.
		if ( !cacheExists && networkError )
			throw new BcpLonException(BBcpEnumLonErrorCode.networkError);
		
		// The NCI component is refreshed only from fresh device data, never from the cached bytes
		// it already holds.
		if ( ( networkVariable != null ) && ( !networkError ) )
		{
	
			log.trace("Setting nci:" + new ByteArray(val).toString());

			((BNetworkConfig)networkVariable).fromNetBytes(val);

		}

		// The result code is ok even when the bytes came from the cache, so the caller cannot tell
		// a fallback from a live read.
		GetValueReturnArg getValueReturnArg = new GetValueReturnArg();
		
		getValueReturnArg.result = new ByteArray(val);
		
		getValueReturnArg.resultCode = BBcpEnumLonErrorCode.ok;

		return getValueReturnArg;

		
	}

// accessors:
	public static BBcpNvProps getBcpProps(BNetworkVariable var)
	{
		BNetworkVariable bpc = var;
		// Reads the slot named bcpProps and casts it; a slot that holds another type throws
		// ClassCastException.
		return (BBcpNvProps)bpc.get(PROPS_NAME);
	}

	
	public static final String PROPS_NAME = "bcpProps";
	private static final Log log = Log.getLog("bcsv3.prot");

};
