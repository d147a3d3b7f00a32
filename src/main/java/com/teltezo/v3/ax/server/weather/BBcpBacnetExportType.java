package com.teltezo.v3.ax.server.weather;

import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Helper struct for the BACnet export address of BBcpWeatherExport:
 * the address type (local or global broadcast) and the network number.
 */
public class BBcpBacnetExportType extends BStruct {

	/**
	 * Address type property
	 */
	public static final Property addressType = newProperty(0, (char) -1, null);
	
	/**
	 * Gets the address type property (Local broadcast, Global broadcast)
	 *
	 */
	public int getAddressType() {
		// The field editor treats 0 as a local broadcast and any other value as a global
		// broadcast.
		return getInt(addressType);
	}
	
	/**
	 * Sets the address type property (Local broadcast, Global broadcast)
	 *
	 */
	public void setAddressType(int address) {
		setInt(addressType, address, null);
	}	

	/**
	 * NetworkNumber property.
	 */
	public static final Property networkNumber = newProperty(0, (char) -1,
		BFacets.make("units", BUnit.NULL, "min", BInteger.make(0), "max", BInteger.make(65535)));
	
	/**
	 * Gets the NetworkNumber property.
	 *
	 */
	public int getNetworkNumber() {
		return getInt(networkNumber);
	}
	
	/**
	 * Sets the NetworkNumber property.
	 * 
	 */
	public void setNetworkNumber(int number) {
		// The facets limit the network number to 0..65535.
		setInt(networkNumber, number, null);
	}
	
	////////////////////////////////////////////////////////
	// BTypedObject, etc.
	////////////////////////////////////////////////////////

	/**
	 * @see javax.baja.sys.BTypedObject#getType
	 */
	public Type getType()
	{
		return TYPE;
	}
	////////////////////////////////////////////////////////
	/** Implementation **/
	////////////////////////////////////////////////////////


	/**
	 * Default constructor, used by system.
	 */
	public BBcpBacnetExportType() {
		// Copies DEFAULT, so a system-created instance starts as a global broadcast with network
		// number 65535.
		setAddressType(DEFAULT.getAddressType());
		setNetworkNumber(DEFAULT.getNetworkNumber());	
	}

	/**
	 * Complex constructor.
	 * 
	 * @param addType Bacnet address type - 
	 *        0 for local broadcast and 65535 for global broadcast (default).
	 * @param netNum Bacnet network number for use with an export type (Local broadcast).
	 */
	public BBcpBacnetExportType(int addType, int netNum) {
		setAddressType(addType);
		setNetworkNumber(netNum);
	}

	public static final Type TYPE = Sys.loadType(BBcpBacnetExportType.class);

	/**
	 * (char) -1 widens to 65535, so both the address type and the network number default to 65535.
	 * This uses the two-argument constructor because the default constructor reads DEFAULT.
	 */
	public final static BBcpBacnetExportType DEFAULT = new BBcpBacnetExportType((char) -1, (char) -1);	

}
