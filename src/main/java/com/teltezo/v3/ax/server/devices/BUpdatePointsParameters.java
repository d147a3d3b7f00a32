/*
 * Parameter set for updating points. It adds no slots; its type alone makes isUpdate return true.
 */
package com.teltezo.v3.ax.server.devices;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUpdatePointsParameters extends BProcessPointsParameters
{
	
	//////////////////////////////////////////////////////////////////
	// Type
	//////////////////////////////////////////////////////////////////
	
	public static final Type TYPE = Sys.loadType( BUpdatePointsParameters.class );
	
	public Type getType() { return TYPE; }
	public static BUpdatePointsParameters makeNoLog()
	{
		BUpdatePointsParameters result = new BUpdatePointsParameters();
		
		// Same flag setting as BCreatePointsParameters.makeNoLog; generateLogFile stays false.
		result.setFlags( generateLogFile, result.getFlags( generateLogFile ) | 4 );
		
		return result;
	}
	
}
