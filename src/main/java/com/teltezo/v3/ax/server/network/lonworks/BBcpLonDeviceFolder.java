/*
 * A LonWorks device folder that puts the bcsv3 device manager agent in place of the stock one and
 * routes its upload and download actions to the BBcp jobs. The agent swap depends on the owning
 * network: any other network type always gets it, while a BBcpLonNetwork gets it only when its
 * enableBcpDeviceManagerAgent flag is set. The upload action defaults to BBcpUploadParameters.
 * Both handlers submit a new job and return without waiting for it.
 */
package com.teltezo.v3.ax.server.network.lonworks;

import com.teltezo.v3.ax.server.devices.lonworks.BBcpDownloadJob;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpUploadJob;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpUploadParameters;

import javax.baja.agent.AgentList;
import javax.baja.driver.loadable.BDownloadParameters;
import javax.baja.driver.loadable.BUploadParameters;
import javax.baja.lonworks.BLonDeviceFolder;
import javax.baja.sys.Action;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBcpLonDeviceFolder
  extends BLonDeviceFolder
{
/////////////////////////////////////////////////////////////////
// Action [ Operator]
////////////////////////////////////////////////////////////////

	public static final Action upload = newAction(0, new BBcpUploadParameters(), null);
	public void upload(BUploadParameters uploadParameters) { invoke(upload, uploadParameters, null); }

	public static final Action download = newAction(0, new BDownloadParameters(), null);
	public void download(BDownloadParameters downloadParameters) { invoke(download, downloadParameters, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BBcpLonDeviceFolder.class);

////////////////////////////////////////////////////////////////
// Agent List [ Server]
////////////////////////////////////////////////////////////////

	@Override
	public AgentList getAgents(Context cx)
	{
		AgentList list= super.getAgents(cx);

		// The second clause checks the type again before casting. Only a BBcpLonNetwork with the
		// flag off keeps the stock agent list.
		if(!getNetwork().getType().is(BBcpLonNetwork.TYPE) || (getNetwork().getType().is(BBcpLonNetwork.TYPE) && ((BBcpLonNetwork) getNetwork()).getEnableBcpDeviceManagerAgent()))
		{
			int s= list.size();
			for(int i= 0;i < s;i++)
			{
				// The agent is matched by its type spec string. On the first match, the bcsv3
				// manager is appended, swapped to index 0 so it is listed first, and the stock
				// manager is removed. The loop breaks at once because the list has just changed
				// order and contents.
				if(list.get(i).getAgentType().getTypeSpec().toString(null).equals("lonworks:LonDeviceManager"))
				{
					list.add("bcsv3:BcpLonDeviceManager");
					list.swap(0, list.indexOf("bcsv3:BcpLonDeviceManager"));
					list.remove("lonworks:LonDeviceManager");
					break;
				}
			}
		}

		//swap out the lon device manager here
		return list;
	}

	/**
	 * This is overridden from the lon device manager.
	 * we do this because we have to run our upload job and
	 * not the stock one.
	 */
	public void doUpload(BUploadParameters param)
	{
		// The cast requires BBcpUploadParameters. Any other upload parameter type throws
		// ClassCastException here.
		new BBcpUploadJob(this, (BBcpUploadParameters)param, null).submit(null);
	}

	/**
	 * This is overridden from the device manager to run our download job.
	 */
	public void doDownload(BDownloadParameters param) throws Exception
	{
		new BBcpDownloadJob(this, param, null).submit(null);
	}
}
