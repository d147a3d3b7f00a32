package com.teltezo.v3.ax.server.devices.lonworks;

import com.teltezo.v3.ax.server.api.database.server.IBcpJob;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonErrorCode;
import com.tridium.lonworks.datatypes.BTagLinkEntry;
import com.tridium.lonworks.netmgmt.BLonBindJob;
import com.tridium.lonworks.netmgmt.BLonNetmgmt;

import java.util.Collection;
import java.util.HashMap;

import javax.baja.job.BJobState;
import javax.baja.lonworks.BLonDevice;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Bind job that refreshes the NV lists of BCP devices before binding
 * and records a Lon error code when the job does not succeed.
 **/

public class BBcpLonBindJob
	extends BLonBindJob
	implements IBcpJob
{
	/* BEGIN AUTO GENERATED STATIC */
	// Bcp Lon Error Code property
	public static final Property bcpLonErrorCode = newProperty(1, BBcpEnumLonErrorCode.ok, null);
	public BBcpEnumLonErrorCode getBcpLonErrorCode()     { return (BBcpEnumLonErrorCode)get(bcpLonErrorCode); }
	public void setBcpLonErrorCode(BBcpEnumLonErrorCode v) { set(bcpLonErrorCode, v, null); }
	public static final Type TYPE = Sys.loadType(BBcpLonBindJob.class);
	public Type getType() { return TYPE; }

	/**
	 * Kept alongside the property. getFieldbusCode reads this field, and both are set together on
	 * failure.
	 */
	private BBcpEnumLonErrorCode resultCode;

	public BBcpLonBindJob()
	{
		initResultCode();
	}

	public BBcpLonBindJob(BLonNetmgmt netmgmt, BString which, BTagLinkEntry t, boolean binds, HashMap devices)
	{
		super(netmgmt, which, t, binds);

		initResultCode();
		this.devices = devices;
	}

	public BBcpLonBindJob(BLonNetmgmt netmgmt, BLonDevice which, boolean binds, HashMap devices)
	{
		super(netmgmt, which, binds);

		initResultCode();
		this.devices = devices;
	}

	/**
	 * With an empty map, run refreshes no NV lists.
	 */
	public BBcpLonBindJob(BLonNetmgmt netmgmt, BLonDevice which, boolean binds, boolean reserved)
	{
		super(netmgmt, which, binds, reserved);
		initResultCode();
		this.devices = new HashMap();
	}

	// member lookup
	private HashMap devices;

	// result code reported to the caller
	public int getFieldbusCode()
	{
		// Ordinal of ok unless run finished in a state other than success.
		return resultCode.getOrdinal();
	}

	/**
	 * devices must be non-null. The no-argument constructor does not set it.
	 */
	public void run()
	{
			// refresh the NV lists of the BCP devices before binding
			for (BLonDevice device : (Collection<BLonDevice>) devices.values())
			{
				if (device.getType().is(BBcpLonworksDevice.TYPE))
					device.refreshNvList();
			}

			// process by base class
			super.run();

			// update status
			if (!super.getJobState().equals(BJobState.success))
			{
				this.resultCode = BBcpEnumLonErrorCode.networkError;
				this.setBcpLonErrorCode(this.resultCode);
			}
	}

	private final void initResultCode()
	{
		this.resultCode = BBcpEnumLonErrorCode.ok;
	}

}
