/* Stand-in for Niagara's com.tridium.lonworks.device.DeviceFacets: per-device commissioning tweaks read from the facets of the device's slot (delayToHardOffline and delayToReset in ms, disableToggleMode). */
package com.tridium.lonworks.device;

import javax.baja.lonworks.BLonDevice;
import javax.baja.sys.BFacets;

import com.tridium.lonworks.util.NmUtil;

public class DeviceFacets
{
  /** Waits before a node is taken hard offline. */
  public static void delayToHardOffline(BLonDevice d) { pause(d, "delayToHardOffline"); }

  /** Waits before a node is reset. */
  public static void delayToReset(BLonDevice d) { pause(d, "delayToReset"); }

  /** True when the node must not be toggled offline and online after commissioning. */
  public static boolean disableToggleMode(BLonDevice d) { return facets(d).getb("disableToggleMode", false); }

  private static void pause(BLonDevice d, String key)
  {
    int ms = facets(d).geti(key, 0);
    if (ms > 0) NmUtil.wait(ms);
  }

  private static BFacets facets(BLonDevice d)
  {
    return d.getParent() == null ? BFacets.NULL : d.getParent().getSlotFacets(d.getPropertyInParent());
  }
}
