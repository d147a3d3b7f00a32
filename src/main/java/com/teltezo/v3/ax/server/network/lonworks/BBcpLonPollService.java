package com.teltezo.v3.ax.server.network.lonworks;

import com.teltezo.v3.ax.server.devices.lonworks.BBcpConfigParameter;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpNetworkConfig;

import javax.baja.driver.util.BIPollable;
import javax.baja.log.Log;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.ext.BLonPollService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBcpLonPollService
  extends BLonPollService
{
  public Type getType()
  {
    return TYPE;
  }

  /**
   * Nothing is polled while the network service is not running. Our config parameters and
   * network configs are read from the device when it is ready for nv updates; the rest is
   * polled by the super.
   */
  @Override
  public void doPoll(BIPollable poll)
	throws Exception
  {
	// The parent must be a BLonNetwork; while its service is not running nothing is polled,
	// including through the super.
	if(!((BLonNetwork) getParent()).isServiceRunning()) return;

	// Config parameters and network configs skip the read when their device is not ready for nv
	// updates, and they are never passed to the super.
	if(poll instanceof BBcpConfigParameter)
	{
		if(((BBcpConfigParameter) poll).getDevice().isReadyForNvUpdates())
		{
			deviceLog.trace("Poll cp:" + ((BBcpConfigParameter) poll).getSlotPath());
			((BBcpConfigParameter) poll).doForceReadFromDevice();
		}
	}
	else if(poll instanceof BBcpNetworkConfig)
	{
		if(((BBcpNetworkConfig) poll).getDevice().isReadyForNvUpdates())
		{
			deviceLog.trace("Poll nci:" + ((BBcpNetworkConfig) poll).getSlotPath());
			((BBcpNetworkConfig) poll).doForceReadFromDevice();
		}
	}
	else
	{
		//just let them do what they want.
		super.doPoll(poll);
	}
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BBcpLonPollService.class);

////////////////////////////////////////////////////////////////
// Attribute
////////////////////////////////////////////////////////////////

  private static final Log deviceLog = Log.getLog("bcsv3.device");
}
