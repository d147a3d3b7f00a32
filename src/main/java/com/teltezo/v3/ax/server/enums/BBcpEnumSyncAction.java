/*
 * Frozen Baja enum with two fixed members, upload (0) and download (1). Both make overloads
 * resolve a value through the range reached from the upload instance and return the shared
 * constant, so make(1) yields download.
 */
package com.teltezo.v3.ax.server.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBcpEnumSyncAction extends BFrozenEnum {
	
	public final Type getType() { return TYPE; }
	
	public static final BBcpEnumSyncAction make(int ordinal)
	{
		// Any member's range spans the whole enum; upload is just the instance used to reach it.
		return (BBcpEnumSyncAction)(upload.getRange().get(ordinal, false));
	}

	public static final BBcpEnumSyncAction make(String ordinalName)
	{
		return (BBcpEnumSyncAction)(upload.getRange().get(ordinalName));
	}
	
	/**
	 * Constructor.
	 */
	private BBcpEnumSyncAction(int ordinal) { super(ordinal); }
	
	public static final int UPLOAD = 0;
	public static final BBcpEnumSyncAction upload = new BBcpEnumSyncAction(UPLOAD);
	
	public static final int DOWNLOAD = 1;
	public static final BBcpEnumSyncAction download = new BBcpEnumSyncAction(DOWNLOAD);
	
	public static final Type TYPE = Sys.loadType(BBcpEnumSyncAction.class);
}
