/* Stand-in for Niagara's com.tridium.platform.BPlatformServiceContainer: the folder of platform services, itself found as a service. */
package com.tridium.platform;

import javax.baja.sys.BIService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BServiceContainer;

public class BPlatformServiceContainer extends BServiceContainer implements BIService
{
  public static final Type TYPE = Sys.loadType(BPlatformServiceContainer.class);
  public Type getType() { return TYPE; }

  public Type[] getServiceTypes() { return new Type[] { TYPE }; }
  public void serviceStarted() throws Exception { }
  public void serviceStopped() throws Exception { }
}
