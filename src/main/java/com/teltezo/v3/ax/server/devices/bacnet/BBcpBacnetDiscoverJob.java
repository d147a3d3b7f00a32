package com.teltezo.v3.ax.server.devices.bacnet;

import com.tridium.bacnet.job.BDiscoveryPoint;
import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.bacnet.stack.client.BBacnetClientLayer;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.util.PropertyInfo;
import javax.baja.job.BSimpleJob;
import javax.baja.naming.BOrd;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base of the BCP BACnet discovery jobs: the device a job runs on, and what is known of a
 * discovered property.
 */
public abstract class BBcpBacnetDiscoverJob extends BSimpleJob
{
	public static final Property deviceOrd = newProperty(Flags.READONLY, BOrd.NULL, null);
	public BOrd getDeviceOrd() { return (BOrd)get(deviceOrd); }
	public void setDeviceOrd(BOrd v) { set(deviceOrd, v, null); }

	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BBcpBacnetDiscoverJob.class);

	protected BBcpBacnetDiscoverJob()
	{
	}

	protected BBcpBacnetDiscoverJob(BBacnetDevice device)
	{
		setDeviceOrd(device.getHandleOrd());
	}

	public BBacnetDevice getDevice()
	{
		return (BBacnetDevice)getDeviceOrd().get(this);
	}

	protected static BBacnetClientLayer client()
	{
		return ((BBacnetStack)BBacnetNetwork.bacnet().getBacnetComm()).getClient();
	}

	/**
	 * Vendor properties (ids above 511) are looked up by id in the device's vendor object types;
	 * without a vendor list there is none. Standard properties come from the device. Null when
	 * unknown.
	 */
	public static PropertyInfo getPropertyInfo(BBcpBacnetDevice device, BDiscoveryPoint point)
	{
		int objectType = point.getObjectId().getObjectType();
		int id = point.getPropertyId();
		if (id > 511)
		{
			try
			{
				return device.getVendorPropertyInfo(objectType, id);
			}
			catch (NullPointerException e)
			{
				return null;
			}
		}
		return device.getPropertyInfo(objectType, id);
	}
}
