/* Stand-in for Niagara's com.tridium.platform.BPlatformService: a service of the host platform, kept in the platform services container. */
package com.tridium.platform;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BPlatformService extends BAbstractService
{
  public static final Type TYPE = Sys.loadType(BPlatformService.class);
  public Type getType() { return TYPE; }
}
