/*
 * Parameter set for creating points. It adds a useTemporaryFolder switch, default false, to the
 * generateLogFile switch inherited from BProcessPointsParameters.
 */
package com.teltezo.v3.ax.server.devices;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCreatePointsParameters extends BProcessPointsParameters
{

	public static final Property useTemporaryFolder = newProperty(0, false, null);
	
	public boolean getUseTemporaryFolder()
	{
		return getBoolean( useTemporaryFolder );
	}

	public void setUseTemporaryFolder( boolean v )
	{
		setBoolean( useTemporaryFolder, v, null );
	}
	
	//////////////////////////////////////////////////////////////////
	// Type
	//////////////////////////////////////////////////////////////////
	
	public static final Type TYPE = Sys.loadType( BCreatePointsParameters.class );
	
	public Type getType() { return TYPE; }
	
	//////////////////////////////////////////////////////////////////
	// Statics
	//////////////////////////////////////////////////////////////////
	
	public static BCreatePointsParameters makeNoLog()
	{
		BCreatePointsParameters result = new BCreatePointsParameters();
		
		// ORs bit 4 into the slot flags of generateLogFile and keeps the flags already there; the
		// value of generateLogFile itself stays false.
		result.setFlags( generateLogFile, result.getFlags( generateLogFile ) | 4 );
		
		return result;
	}
}
