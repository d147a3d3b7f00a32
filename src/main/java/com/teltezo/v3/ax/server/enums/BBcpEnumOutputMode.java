package com.teltezo.v3.ax.server.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Frozen enum for output mode with ordinals 0 to 3. Each int constant pairs with the instance of
 * the same ordinal.
 */
public final class BBcpEnumOutputMode extends BFrozenEnum
{
 
	/**
	* Overrides the getType() method and returns the TYPE
	*/
	public final Type getType()
	{
		return TYPE;
	}

	/**
	* Constructs an Enum with the specified range based on the passed in ordinal value.
	* @returns BBcpEnumOutputMode
	*/
	public static final BBcpEnumOutputMode make(int ordinal)
	{
		// Off is used only to reach the shared range, so the result does not depend on which
		// constant is used here.
		return (BBcpEnumOutputMode)(Off.getRange().get(ordinal, false));
	}

	/**
	* Constructs an Enum with the specified range based on the passed in string representation of the ordinal.
	* @returns BBcpEnumOutputMode
	*/
	public static final BBcpEnumOutputMode make(String ordinalName)
	{ 
		return (BBcpEnumOutputMode)(Off.getRange().get(ordinalName));
	}

	/**
	* Constructor.
	*/
	private BBcpEnumOutputMode(int ordinal) { super(ordinal); }
	
	public final static int OFF = 0;
	public final static BBcpEnumOutputMode Off = new BBcpEnumOutputMode(OFF);
	
	public final static int AUTO = 1;
	public final static BBcpEnumOutputMode Auto = new BBcpEnumOutputMode(AUTO);
	
	public final static int MANUAL = 2;
	public final static BBcpEnumOutputMode Manual = new BBcpEnumOutputMode(MANUAL);
	
	/**
	 * NOT_AVAILABLE is the last ordinal. A new mode needs both an int constant and an instance
	 * with a matching ordinal.
	 */
	public final static int NOT_AVAILABLE = 3;
	public final static BBcpEnumOutputMode NotAvailable = new BBcpEnumOutputMode(NOT_AVAILABLE);
	
	// Factory
	public static final Type TYPE = Sys.loadType(BBcpEnumOutputMode.class);
	
}
