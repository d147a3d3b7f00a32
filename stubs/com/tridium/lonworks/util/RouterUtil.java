/* Stand-in for Niagara's com.tridium.lonworks.util.RouterUtil: routers bridging all subnets during commissioning; the stand-in channel has no routers. */
package com.tridium.lonworks.util;

import javax.baja.lonworks.BLonNetwork;

public class RouterUtil
{
  /** Puts the network's routers in bridge mode: there are none on the stand-in channel. */
  public static void setTemporaryBridge(BLonNetwork network) { }

  /** Puts the routers back in their configured mode: there are none on the stand-in channel. */
  public static void clearTemporaryBridge(BLonNetwork network) { }
}
