/* Stand-in for Niagara's com.tridium.platform.BSystemPlatformService. */
package com.tridium.platform;

public class BSystemPlatformService extends BPlatformService
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BSystemPlatformService.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
