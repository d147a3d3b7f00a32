/* Stand-in for Niagara's com.tridium.lonworks.device.DynaDev: helpers for nvs built at run time. */
package com.tridium.lonworks.device;

import javax.baja.lonworks.londata.BLonData;
import javax.baja.lonworks.londata.BLonPrimitive;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;

public class DynaDev
{
  /** Gives every element (nested ones too) the NON_CRITICAL flag. */
  public static void setNonCritical(BLonData data)
  {
    for (Property p : data.getPropertiesArray())
    {
      BValue v = data.get(p);
      if (v instanceof BLonPrimitive) data.setFlags(p, data.getFlags(p) | Flags.NON_CRITICAL);
      else if (v instanceof BLonData) setNonCritical((BLonData)v);
    }
  }
}
