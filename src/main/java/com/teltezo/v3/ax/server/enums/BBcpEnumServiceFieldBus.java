package com.teltezo.v3.ax.server.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Frozen enum of field buses. fieldBusNul at -1 comes before bacnet at 0 and lonworks at 1.
 */
public final class BBcpEnumServiceFieldBus extends BFrozenEnum {

	/**
	 * Overrides the getType() method and returns the TYPE
	 */
	public final Type getType()
	{
		return TYPE;
	}
	
	/**
	 * Constructs an Enum with the specified range based on the passed in ordinal value.
	 * @returns BBcpEnumServiceFieldBus
	 */
	public static final BBcpEnumServiceFieldBus make(int ordinal)
	{
	  // fieldBusNul is used only to reach the shared range, so make(-1) returns fieldBusNul
	  // itself.
	  return (BBcpEnumServiceFieldBus) (fieldBusNul.getRange().get(ordinal, false));
	}
	
	/**
	 * Constructs an Enum with the specified range based on the passed in string representation of the ordinal.
	 * @returns BBcpEnumServiceFieldBus
	 */
	public static final BBcpEnumServiceFieldBus make(String ordinalName)
	{
	  return (BBcpEnumServiceFieldBus) (fieldBusNul.getRange().get(ordinalName));
	}
	
	/**
	 * @param ordinal the ordinal index of this object in the Enum array
	 */
	private BBcpEnumServiceFieldBus(int ordinal) {super(ordinal);}
	
	/**
	 * -1 keeps the null value off the 0-based run used by the real buses.
	 */
	public static final int FIELD_BUS_NUL = -1;
	public static final BBcpEnumServiceFieldBus fieldBusNul = new BBcpEnumServiceFieldBus(FIELD_BUS_NUL);
	
	public static final int BACNET = 0;
	public static final BBcpEnumServiceFieldBus bacnet = new BBcpEnumServiceFieldBus(BACNET);
	
	public static final int LONWORKS = 1;
	public static final BBcpEnumServiceFieldBus lonworks = new BBcpEnumServiceFieldBus(LONWORKS);

	// Factory
	public static final Type TYPE = Sys.loadType(BBcpEnumServiceFieldBus.class);
}
