/*
 * A job that syncs NV data types on every LonWorks device found in the station, reporting progress
 * as a percentage. Changes are gathered into one text log message. A failure on one device is
 * printed and skipped. Cancellation marks the job canceled, and any other error marks it failed.
 */
package com.teltezo.v3.ax.server.services.lonworks;

import com.teltezo.v3.ax.server.BcpServerParameters;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpLonworksDevice;
import com.teltezo.v3.ax.server.util.BcpLonworksUtil;

import java.util.ListIterator;

import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.job.JobCancelException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Array;

public class BBcpSyncNvTypesJob extends BSimpleJob
{
	public Type getType () {return TYPE;}
	public static final Type TYPE = Sys.loadType (BBcpSyncNvTypesJob.class);


	public BBcpSyncNvTypesJob()
	{
		super();
	}
  
	public void run (Context cx) {
		try {
			// synchro de tous les devices detectes
			StringBuffer result = new StringBuffer();
			Array list = new Array ();
		  
			BcpLonworksUtil.findLonDevices (Sys.getStation(), list);

			// Both values are doubles so the percentage is not cut off by integer division. With 3
			// devices, progress goes 33, 66, 100. With no devices the loop never runs, so there is
			// no division by zero.
			double count = 0d;
			double size = list.size();
			ListIterator iterator = list.iterator();
			while (iterator.hasNext()){
				BBcpLonworksDevice baseDevice = (BBcpLonworksDevice)iterator.next();
				try {
					baseDevice.getBcpParameters().syncNvLonData (false, result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				progress (((int) ((++count) * 100 / size)));		
			}
	    
			// An empty result means no device reported a change. Otherwise a header line is added
			// before the collected text.
			if(result.length() == 0)
				result.append (BcpServerParameters.lex.getText ("devices.noNvTypeChanged"));
			else
				result.insert (0, BcpServerParameters.lex.getText ("devices.nvTypeChanged") + '\n');
			log().message (result.toString());
			progress(100);
		} catch (JobCancelException e) {
			canceled();
		} catch (Throwable t) {
			log().failed(t.toString());
			complete(BJobState.failed);
		}
	}

}
