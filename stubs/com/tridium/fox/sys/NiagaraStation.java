/* Stand-in for Niagara's com.tridium.fox.sys.NiagaraStation: a known station and the host it runs on. */
package com.tridium.fox.sys;

import javax.baja.naming.BHost;

public class NiagaraStation
{
  NiagaraStation(BHost host) { this.host = host; }

  public BHost getRemoteHost() { return host; }

  private final BHost host;
}
