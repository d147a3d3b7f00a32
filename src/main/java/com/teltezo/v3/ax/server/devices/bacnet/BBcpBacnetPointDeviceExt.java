package com.teltezo.v3.ax.server.devices.bacnet;

import com.teltezo.v3.ax.server.controls.bacnet.IBcpBacnetProxyExt;
import com.teltezo.v3.ax.server.devices.BCreatePointsParameters;

import javax.baja.agent.AgentList;
import javax.baja.bacnet.point.BBacnetPointDeviceExt;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.point.BBacnetTuningPolicy;
import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BTuningPolicy;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BACnet point device extension that uses the BCP point manager and
 * delegates point creation, update and verification to the BCP device.
 */
public class BBcpBacnetPointDeviceExt extends BBacnetPointDeviceExt
{
/*+ ------------------------------------------------------------ 
  BEGIN AUTO GENERATION CODE BLOCK
  Slots and actions
  DO NOT REMOVE THIS COMMENT
+ ------------------------------------------------------------ */	

////////////////////////////////////////////////////////////////
//Property "proxySyncFlagsAutoUpdate"
////////////////////////////////////////////////////////////////

/**
* Slot for the <code>proxySyncFlagsAutoUpdate</code> property.
*/
public static final Property proxySyncFlagsAutoUpdate = newProperty(0, true, null);

/**
* Get the <code>proxySyncFlagsAutoUpdate</code> property.
*/
public boolean getProxySyncFlagsAutoUpdate() { return getBoolean(proxySyncFlagsAutoUpdate); }

/**
* Set the <code>proxySyncFlagsAutoUpdate</code> property.
*/
public void setProxySyncFlagsAutoUpdate(boolean v) { setBoolean(proxySyncFlagsAutoUpdate, v, null); }

////////////////////////////////////////////////////////////////
//Action "createPoints"
////////////////////////////////////////////////////////////////

public static final Action createPoints = newAction(0, BCreatePointsParameters.makeNoLog(), null);

/**
* Invoke the <code>createPoints</code> action.
*/

public void createPoints(BCreatePointsParameters parameter) { invoke(createPoints, parameter, null); }

////////////////////////////////////////////////////////////////
//Action "updatePoints"
////////////////////////////////////////////////////////////////

public static final Action updatePoints = newAction(4, null);

/**
* Invoke the <code>updatePoints</code> action.
*/

public void updatePoints() { invoke(updatePoints, null, null); }

////////////////////////////////////////////////////////////////
//Action "verifyPoints"
////////////////////////////////////////////////////////////////

public static final Action verifyPoints = newAction(4, null);

/**
* Invoke the <code>verifyPoints</code> action.
*/
public void verifyPoints() { invoke(verifyPoints, null, null); }

/*+ ------------------------------------------------------------ 
  END AUTO GENERATION CODE BLOCK
  Slots and actions
  DO NOT REMOVE THIS COMMENT
+ ------------------------------------------------------------ */	
	
	/*+ ------------------------------------------------------------ 
 	    BEGIN AUTO GENERATION CODE BLOCK
 	    TYPE_... - constructors and basic toolkit methods 
	    DO NOT REMOVE THIS COMMENT
	  + ------------------------------------------------------------ */

	//////////////////////////////////////////////////
	// Type
	//////////////////////////////////////////////////
	
	public Type getType() { return TYPE; }
	static private Class<?> typeClass;
	private static Class<?> class$(String name) {
		 return classFor(name,false);	
	}

	// Loads the named class; unless keepArray is set, the component type of the loaded array class is returned
	static Class<?> classFor(String name, boolean keepArray) {
		try {
			Class<?> c = Class.forName(name);
			if (!keepArray) {
				// When keepArray is false and the name is not an array class, this returns null
				// rather than throwing, so such callers must pass an array name.
				c = c.getComponentType();
			}
			return c;
		} catch (ClassNotFoundException e) {
			// A lookup failure is rethrown as an Error, so initialization of this class fails.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * isArray() is false here, so TYPE is loaded for the component type of this class's array
	 * class, which is this class itself. typeClass keeps that array class.
	 */
	public static final Type TYPE = Sys.loadType(BBcpBacnetPointDeviceExt.class.isArray() ? BBcpBacnetPointDeviceExt.class : (typeClass == null ? (typeClass = class$("[L" + BBcpBacnetPointDeviceExt.class.getName() + ";")) : typeClass));

	/*+ ------------------------------------------------------------ 
	 	END AUTO GENERATION CODE BLOCK
	 	TYPE_... - constructors and basic toolkit methods 
	  	DO NOT REMOVE THIS COMMENT
	  + ------------------------------------------------------------ */

	/*+ ------------------------------------------------------------ 
	 	BEGIN AUTO GENERATION CODE BLOCK
	  	Agents
	  	DO NOT REMOVE THIS COMMENT
	  + ------------------------------------------------------------ */

	/**
	 * Replace the BACnet point manager agent with the BCP point manager.
	 */
	public AgentList getAgents(Context cx)
	{
	  AgentList list = super.getAgents(cx);
	  // The stock manager is removed and the BCP one added, so the BCP manager stands in for the
	  // stock one among this extension's agents.
	  list.remove("bacnet:BacnetPointManager");
	  list.add("bcsv3:BcpBacnetPointManager");
	  return list;
	}

	/*+ ------------------------------------------------------------ 
	  	END AUTO GENERATION CODE BLOCK
	  	Agents
	  	DO NOT REMOVE THIS COMMENT
	  + ------------------------------------------------------------ */

	// Submits the BCP discover points job, unless the device is in fatal fault
	public BOrd doSubmitPointDiscoveryJob(Context cx)
	{
		// A device in fatal fault gets no discovery job, and the caller receives a null ord rather
		// than an exception.
		if (device().isFatalFault())return null;
		BBcpBacnetDiscoverPointsJob job = new BBcpBacnetDiscoverPointsJob(this);
		BOrd ord = job.submit(cx);
		return ord;
	}

	// The BCP proxies of this device grouped for the BCP poll service, as it last stored them
	private MetaPollables metaPollables;

	public MetaPollables getMetaPollables() { return metaPollables; }

	public void setMetaPollables(MetaPollables metaPollables) { this.metaPollables = metaPollables; }

	// Groups the enabled BCP proxies of all points of this device, folders included, by the poll
	// frequency of their tuning policy
	public MetaPollables evaluateMetaPollables()
	{
		MetaPollables result = new MetaPollables((IBcpBacnetDevice)getDevice());
		BControlPoint[] points = getPoints();
		for (int i = 0; i < points.length; i++)
		{
			if (!(points[i].getProxyExt() instanceof IBcpBacnetProxyExt)) continue;
			BBacnetProxyExt ext = (BBacnetProxyExt)points[i].getProxyExt();
			if (!ext.getEnabled()) continue;
			BTuningPolicy policy = ext.getTuningPolicy();
			BPollFrequency frequency = policy instanceof BBacnetTuningPolicy ? ((BBacnetTuningPolicy)policy).getPollFrequency() : BPollFrequency.normal;
			result.add((IBcpBacnetProxyExt)ext, frequency);
		}
		return result;
	}

	// Delegates point creation to the BCP parameters of the device
	public void doCreatePoints(BCreatePointsParameters parameters) throws Exception {
		// The check is on the class BBcpBacnetDevice while the call goes through IBcpBacnetDevice.
		// Any other implementer of the interface, and a null device, are refused with this
		// exception.
		if (!(this.getDevice() instanceof BBcpBacnetDevice)) throw new Exception("Not supported");
		((IBcpBacnetDevice)this.getDevice()).getBcpParameters().doCreatePoints(parameters);
	}

	/**
	 * This uses the same guard as point creation, and the update itself is done by the device's
	 * BCP parameters.
	 */
	public void doUpdatePoints() throws Exception {
		if (!(this.getDevice() instanceof BBcpBacnetDevice)) throw new Exception("Not supported");
		((IBcpBacnetDevice)this.getDevice()).getBcpParameters().doUpdatePoints();
	}
	
	/**
	 * This uses the same guard, and verification is delegated to the device's BCP parameters.
	 */
	public void doVerifyPoints() throws Exception{
		if (!(this.getDevice() instanceof BBcpBacnetDevice)) throw new Exception("Not supported");
		((IBcpBacnetDevice)this.getDevice()).getBcpParameters().doVerifyPoints();
	}
}
