package com.teltezo.v3.ax.server.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Frozen enum for REST status with ordinals 0 to 2. notApplicable at 0 comes ahead of down and ok.
 */
public final class BBcpEnumRestStatus extends BFrozenEnum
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
	* @returns BBcpEnumRestStatus
	*/
	public static final BBcpEnumRestStatus make(int ordinal)
	{
		// notApplicable is used only to reach the range that all three constants share.
		return (BBcpEnumRestStatus)(notApplicable.getRange().get(ordinal, false));
	}

	/**
	* Constructs an Enum with the specified range based on the passed in string representation of the ordinal.
	* @returns BBcpEnumRestStatus
	*/
	public static final BBcpEnumRestStatus make(String ordinalName)
	{
		return (BBcpEnumRestStatus)(notApplicable.getRange().get(ordinalName));
	}

	/**
	* Constructor.
	*/
	private BBcpEnumRestStatus(int ordinal) { super(ordinal); }
	
	/**
	 * Renumbering changes what make(int) returns for an existing ordinal.
	 */
	public static final int NOT_APPLICABLE = 0;
	public static final BBcpEnumRestStatus notApplicable = new BBcpEnumRestStatus(NOT_APPLICABLE);
	
	public static final int DOWN = 1;
	public static final BBcpEnumRestStatus down = new BBcpEnumRestStatus(DOWN);
	
	public static final int OK = 2;
	public static final BBcpEnumRestStatus ok = new BBcpEnumRestStatus(OK);
	
	// Factory
	public static final Type TYPE = Sys.loadType(BBcpEnumRestStatus.class);
	
}
