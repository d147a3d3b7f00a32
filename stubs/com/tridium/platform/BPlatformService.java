/* Stand-in for Niagara's com.tridium.platform.BPlatformService. */
package com.tridium.platform;

public abstract class BPlatformService extends javax.baja.sys.BAbstractService
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BPlatformService.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
