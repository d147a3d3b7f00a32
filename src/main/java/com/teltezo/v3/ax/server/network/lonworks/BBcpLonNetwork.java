/*
 * A LonWorks network whose defaults install the bcsv3 network management and poll service
 * components, and whose lifecycle callbacks add bcsv3 behaviour. On start it makes sure the
 * BBcpService is present. At steady state it registers a schedule-update listener keyed on the
 * component handle and sets flag 4 on the makeNvsNonCritical action. On stop it removes that
 * listener again. started and descendantsStarted repeat the steady-state steps when
 * Sys.atSteadyState() already holds. Its agent list and actions are handled the same way as in
 * BBcpLonDeviceFolder.
 */
package com.teltezo.v3.ax.server.network.lonworks;

import com.teltezo.v3.ax.server.BcpServerParameters;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpDownloadJob;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpUploadJob;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpUploadParameters;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.stack.BcpConnectionListeners;
import com.teltezo.v3.ax.server.util.BcpDatabaseUtil;
import com.tridium.lonworks.netmgmt.BLonNetmgmt;

import javax.baja.agent.AgentList;
import javax.baja.driver.loadable.BDownloadParameters;
import javax.baja.driver.loadable.BUploadParameters;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.ext.BLonPollService;
import javax.baja.sys.Action;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBcpLonNetwork
 extends BLonNetwork
{
////////////////////////////////////////////////////////////////
// Property
////////////////////////////////////////////////////////////////

	//change netmgmt type
	public static final Property lonNetmgmt = newProperty(0, new BBcpLonNetmgmt(), null);
	/**
	 * The property default is a BBcpLonNetmgmt, but the accessor is typed to the base class, so
	 * callers needing the bcsv3 members must cast.
	 */
	public BLonNetmgmt getLonNetmgmt() { return (BLonNetmgmt)get(lonNetmgmt); }
	public void setLonNetmgmt(BLonNetmgmt val) { set(lonNetmgmt, val, null); }

	/**
	 * Defaults to a BBcpLonPollService. stationStarted and doRestartPollService also install one.
	 */
	public static final Property pollService = newProperty(0, new BBcpLonPollService(), null);
	public BLonPollService getPollService() { return (BLonPollService)get(pollService); }
	public void setPollService(BLonPollService val) { set(pollService, val, null); }

	//add the bcp lon device manager agent
	public static final Property enableBcpDeviceManagerAgent= newProperty(4, true, null);
	public boolean getEnableBcpDeviceManagerAgent() { return getBoolean(enableBcpDeviceManagerAgent); }
	public void setEnableBcpDeviceManagerAgent(boolean val) { setBoolean(enableBcpDeviceManagerAgent, val, null); }

////////////////////////////////////////////////////////////////
// Action [ Operator]
////////////////////////////////////////////////////////////////

	public static final Action upload = newAction(0, new BBcpUploadParameters(), null);
	public void upload(BUploadParameters uploadParameters) { invoke(upload, uploadParameters, null); }

	public static final Action download = newAction(0, new BDownloadParameters(), null);
	public void download(BDownloadParameters downloadParameters) { invoke(download, downloadParameters, null); }

	public static final Action restartPollService = newAction(4, null);
	public void restartPollService() { invoke(restartPollService, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BBcpLonNetwork.class);

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////

	/**
	 * before station started, make sure our service is added
	 */
	@Override
	public void started()
	 throws Exception
	{
		super.started();
		BBcpService.checkAdded();

		// If the station is already at steady state, the action flags are applied right away;
		// otherwise atSteadyState applies them.
		if(Sys.atSteadyState()) executeStartup();
	}

	/**
	 * replace a poll service that is not ours before starting.
	 */
	@Override
	public void stationStarted()
	 throws Exception
	{
		// A poll service of any other type is stopped and replaced before super.stationStarted
		// runs, so the super continues with the BBcp service in place.
		if(!(getPollService() instanceof BBcpLonPollService))
		{
			getPollService().stop();
			setPollService(new BBcpLonPollService());
		}
		super.stationStarted();
	}

	/**
	 * once at steady state, register the bcp listeners
	 */
	@Override
	public void descendantsStarted()
	 throws Exception
	{
		super.descendantsStarted();
		// The listener is registered here only when steady state has already been reached;
		// otherwise atSteadyState registers it.
		if(Sys.atSteadyState()) registerScheduleListeners();
	}

	/**
	 * register the bcp listeners
	 */
	@Override
	public void atSteadyState()
	 throws Exception
	{
		super.atSteadyState();
		registerScheduleListeners(); //just in case first boot
		executeStartup();
	}

	/**
	 * unregister the bcp listeners before stopping.
	 */
	@Override
	public void stopped()
	 throws Exception
	{
		// Listeners are removed before the super stops, using the same handle-based key they were
		// added with; the super stops even when none was registered.
		try
		{
			unregisterScheduleListeners();
		}
		finally
		{
			super.stopped();
		}
	}

	/**
	 * assigns flag 4 to the makeNvsNonCritical action.
	 */
	private final void executeStartup()
	{
		// Scans the action slots by name and sets flag 4 on the first makeNvsNonCritical found. If
		// no such action exists, nothing changes.
		SlotCursor cursor= getActions();
		while(cursor.next())
		{
			if(cursor.slot().getName().equals("makeNvsNonCritical"))
			{
				BcpDatabaseUtil.assignFlags(this, cursor.slot(), 4, true);
				break;
			}
		}
	}

////////////////////////////////////////////////////////////////
// Agent List [ Server ]
////////////////////////////////////////////////////////////////

	public AgentList getAgents(Context cx)
	{
		return modifyAgentList(super.getAgents(cx), cx);
	}

	protected AgentList modifyAgentList(AgentList list, Context cx)
	{
		// With the flag off, the inherited list is returned as is, keeping the stock device
		// manager.
		if(!getEnableBcpDeviceManagerAgent()) return(list);

		int s= list.size();
		for(int i= 0;i < s;i++)
		{
			// Same swap as in BBcpLonDeviceFolder: the bcsv3 manager is added, moved to the first
			// position, and the stock manager removed. The loop breaks because the list has
			// changed.
			if(list.get(i).getAgentType().getTypeSpec().toString(null).equals("lonworks:LonDeviceManager"))
			{
				list.add("bcsv3:BcpLonDeviceManager");
				list.swap(0, list.indexOf("bcsv3:BcpLonDeviceManager"));
				list.remove("lonworks:LonDeviceManager");
				break;
			}
		}

		return list;
	}

////////////////////////////////////////////////////////////////
// Operators
////////////////////////////////////////////////////////////////

	public void doUpload(BUploadParameters param)
	{
		// The cast requires BBcpUploadParameters, which is the upload action's default.
		new BBcpUploadJob(this, (BBcpUploadParameters) param, null).submit(null);
	}

	public void doDownload(BDownloadParameters param) throws Exception
	{
		new BBcpDownloadJob(this, param, null).submit(null);
	}

	public void doRestartPollService()
	{
		// Sets a fresh BBcpLonPollService into the slot, whatever the current service is.
		setPollService(new BBcpLonPollService());
	}

////////////////////////////////////////////////////////////////
// BCP Schedule Merging
////////////////////////////////////////////////////////////////

	public void registerScheduleListeners() throws BcpException
	{
		// The key is "lon_" plus the handle, cast to String. unregisterScheduleListeners builds
		// the same key, so the two stay paired only while the handle is unchanged.
		BcpConnectionListeners.getInstance().addLonworksListener(null, "lon_" + (String)getHandle(), BcpServerParameters.MESSAGE_CODE_SCHEDULE_UPDATE, 0);
	}

	public void unregisterScheduleListeners() throws BcpException
	{
		BcpConnectionListeners.getInstance().removeLonworksListener("lon_" + (String)getHandle(), BcpServerParameters.MESSAGE_CODE_SCHEDULE_UPDATE);
	}
}
