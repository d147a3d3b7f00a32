package com.teltezo.v3.ax.server.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Frozen enum with two service classes: fieldbus at 0 and database at 1.
 */
public final class BBcpEnumServiceClass extends BFrozenEnum {

	/**
	 * Overrides the getType() method and returns the TYPE
	 */
	public final Type getType() { return TYPE;}
	
	/**
	 * Constructs an Enum with the specified range based on the passed in ordinal value.
	 * @returns BBcpEnumServiceClass
	 */
	public static final BBcpEnumServiceClass make(int ordinal)
	{
	  // fieldbus is used only to reach the shared range. Any constant would give the same lookup.
	  return (BBcpEnumServiceClass) (fieldbus.getRange().get(ordinal, false));
	}
	
	/**
	 * Constructs an Enum with the specified range based on the passed in string representation of the ordinal.
	 * @returns BBcpEnumServiceClass
	 */
	public static final BBcpEnumServiceClass make(String ordinalName)
	{
	  return (BBcpEnumServiceClass) (fieldbus.getRange().get(ordinalName));
	}
	
	/**
	 * Constructor.
	 */
	private BBcpEnumServiceClass(int ordinal) {super(ordinal);}
	
	public static final int FIELDBUS = 0;
	public static final BBcpEnumServiceClass fieldbus = new BBcpEnumServiceClass(FIELDBUS);
	
	/**
	 * A new class needs both an int constant and an instance built with that same ordinal.
	 */
	public static final int DATABASE = 1;
	public static final BBcpEnumServiceClass database = new BBcpEnumServiceClass(DATABASE);

	// Factory
	public static final Type TYPE = Sys.loadType(BBcpEnumServiceClass.class);
}
