package com.teltezo.v3.ax.server.network.lonworks;

import com.teltezo.v3.ax.server.devices.lonworks.BBcpLonAppDownloadJob;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpLonworksDevice;
import com.tridium.lonworks.datatypes.BAppDownloadParameter;
import com.tridium.lonworks.netmgmt.BLonNetmgmt;

import javax.baja.log.Log;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.datatypes.BDomainId;
import javax.baja.naming.BOrd;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBcpLonNetmgmt
  extends BLonNetmgmt
{
////////////////////////////////////////////////////////////////
// Property
////////////////////////////////////////////////////////////////

	public static final Property domainId = newProperty(0, BDomainId.make(1, new byte[]{1}), null);
	public BDomainId getDomainId() { return (BDomainId)get(domainId); }
	public void setDomainId(BDomainId val) { set(domainId, val, null); }

	public static final Property useLonObjects = newProperty(0, true, null);
	public boolean getUseLonObjects() { return getBoolean(useLonObjects); }
	public void setUseLonObjects(boolean  val) { setBoolean(useLonObjects, val, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBcpLonNetmgmt.class);

////////////////////////////////////////////////////////////////
// Callback
////////////////////////////////////////////////////////////////

	/**
	 * A domain id change on a running station marks our devices as not commissioned,
	 * then the change is passed on to the matching super property.
	 */
  	public void changed(Property property, Context cx)
  	{
  		// Commissioning flags are cleared only on a running station, so loading the saved domain
  		// id at boot leaves devices as they were.
  		if(Sys.isStationStarted() && property == domainId)
  		{
  			//ok the network is running, so if they change here, we have to set to unconfigured
  			BLonDevice[] d= ((BLonNetwork)getParent()).getLonDevices();
  			// An empty device list leaves every flag unchanged.
  			for(int i= 0;i < d.length;i++) //its ok if there are none...
  			{
  				// Only BBcpLonworksDevice instances carry the commissioned flag; other Lon devices
  				// are not touched.
  				if(d[i].getType().is(BBcpLonworksDevice.TYPE))
  				{
  					log.trace("Setting comminsioning flag to false for device:" + d[i].getName());
  					((BBcpLonworksDevice)d[i]).setCommissionned(false);
  				}
  			}
  		}


  		// domainId and useLonObjects here shadow the super's properties, so the super is told
  		// about its own Property objects; otherwise its handling would not fire for them.
  		if(property == domainId) super.changed(BLonNetmgmt.domainId, cx);
  		else if(property == useLonObjects) super.changed(BLonNetmgmt.useLonObjects, cx);
  		else super.changed(property, cx);
  	}

////////////////////////////////////////////////////////////////
// Operators
////////////////////////////////////////////////////////////////

  /**
   * override to run our own.
   */
  public BOrd doAppDownLoad(BAppDownloadParameter adlParam)
  {
	// Returns the ord of the submitted BBcpLonAppDownloadJob in place of the stock app download.
	return new BBcpLonAppDownloadJob(this, adlParam).submit(null);
  }

////////////////////////////////////////////////////////////////
// Attribute
////////////////////////////////////////////////////////////////

	private static final Log log= Log.getLog("bcsv3.device");
}
