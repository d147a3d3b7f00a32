/* Stand-in for Niagara's com.tridium.platform.BPlatformServiceContainer. */
package com.tridium.platform;

public class BPlatformServiceContainer extends javax.baja.util.BServiceContainer
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BPlatformServiceContainer.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
