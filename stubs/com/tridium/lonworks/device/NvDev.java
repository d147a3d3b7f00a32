/* Stand-in for Niagara's com.tridium.lonworks.device.NvDev: keeps local nvs in step with the station links made from them. */
package com.tridium.lonworks.device;

import javax.baja.lonworks.BNetworkVariable;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Knob;

public class NvDev
{
  /** A link from an nv of container was added: the nv's element changes now reach the link's target. */
  public static void knobAdded(BComponent container, Knob k, Context cx)
  {
    BValue v = container.get(k.getSourceSlotName());
    if (v instanceof BNetworkVariable) ((BNetworkVariable)v).lonKnobAdd(k);
  }
}
