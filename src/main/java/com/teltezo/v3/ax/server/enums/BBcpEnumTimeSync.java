/*
 * Frozen Baja enum choosing among three time sync modes: none (0), local (1) and utc (2). The make
 * overloads map an ordinal or a tag name back to one of these shared instances through the enum's
 * range instead of building new objects.
 */
package com.teltezo.v3.ax.server.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBcpEnumTimeSync extends BFrozenEnum {

	public final Type getType()
	{
		return TYPE;
	}
	
	public static final BBcpEnumTimeSync make(int ordinal)
	{
	  // Lookup goes through none's range, which covers all three members, so make(2) returns utc.
	  return (BBcpEnumTimeSync)(none.getRange().get(ordinal, false));
	}
	
	public static final BBcpEnumTimeSync make(String ordinalName)
	{
	  return (BBcpEnumTimeSync)(none.getRange().get(ordinalName));
	}
	
	/**
	 * Private constructor.
	 */
	private BBcpEnumTimeSync(int ordinal) { super(ordinal); }
	
	public static final int NONE = 0;
	public static final BBcpEnumTimeSync none = new BBcpEnumTimeSync(NONE);
	
	public static final int LOCAL = 1;
	public static final BBcpEnumTimeSync local = new BBcpEnumTimeSync(LOCAL);
	
	public static final int UTC = 2;
	public static final BBcpEnumTimeSync utc = new BBcpEnumTimeSync(UTC);

	
	// Factory
	public static final Type TYPE = Sys.loadType(BBcpEnumTimeSync.class);

}
