/*
 * A LonWorks point carrying a SNVT type and a tuning policy name; the name is copied onto the
 * point's nvo once the station is running. The copy runs when the point's descendants start and
 * whenever tuningPolicyName changes, and it writes only when the two names differ.
 */
package com.teltezo.v3.ax.server.network.lonworks;

import com.tridium.kitLon.BLonPoint;

import javax.baja.driver.point.BITunable;
import javax.baja.lonworks.enums.BLonSnvtType;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The Class BBcpLonPoint.
 */
public class BBcpLonPoint
 extends BLonPoint
{
////////////////////////////////////////////////////////////////
// Property
////////////////////////////////////////////////////////////////

	public static final Property snvt= newProperty(0, BLonSnvtType.SnvtScene, null);
	public BLonSnvtType getSnvt() { return (BLonSnvtType)get(snvt); }
	public void setSnvt(BLonSnvtType val) { set(snvt, val, null); }

	public static final Property tuningPolicyName= newProperty(0, "defaultPolicy", BITunable.TUNING_POLICY_NAME_FACETS);
	public String getTuningPolicyName() { return getString(tuningPolicyName); }
	public void setTuningPolicyName(String val) { setString(tuningPolicyName, val, null); }

/////////////////////////////////////////////////////////////////
// Type
/////////////////////////////////////////////////////////////////

	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BBcpLonPoint.class);

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////

	/**
	 * Descendants started.
	 */
	public void descendantsStarted()
	{
		// Syncs the nvo at start so a saved policy name reaches it. The super's descendantsStarted
		// is not called.
		update();
	}

////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////

	/**
	 * When tuningPolicyName changes, push it to the nvo; other changes go to the super.
	 */
	@Override
	public void changed(Property property, Context context) {
		if( property == tuningPolicyName ) {
			// A tuningPolicyName change is handled here alone and is not passed on to the super.
			update();
		} else { super.changed( property,  context ); }
	}

	private final void update()
	{
		//only update once the station is running...
		if(Sys.isStationStarted())
		{
			//if we are diff update nvo
			if(! getNvo().getTuningPolicyName().equals(getTuningPolicyName()))
			{
				// Writes only on a difference. For example, a point set to "fastPolicy" with an
				// nvo holding "defaultPolicy" sets the nvo to "fastPolicy", while equal names
				// leave the nvo untouched.
				getNvo().setTuningPolicyName(getTuningPolicyName());
			}
		}
	}
}
