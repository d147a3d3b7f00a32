/* Stand-in for Niagara's com.tridium.bacnetws.BBacnetWsNetwork: a BACnet/WS network of devices, with tuning policies. */
package com.tridium.bacnetws;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetWsNetwork extends BDeviceNetwork
{
  public static final Property tuningPolicies = newProperty(0, new BTuningPolicyMap(), null);

  public BTuningPolicyMap getTuningPolicies() { return (BTuningPolicyMap)get(tuningPolicies); }

  public static final Type TYPE = Sys.loadType(BBacnetWsNetwork.class);
  public Type getType() { return TYPE; }
}
