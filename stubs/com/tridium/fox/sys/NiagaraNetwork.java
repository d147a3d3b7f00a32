/* Stand-in for Niagara's com.tridium.fox.sys.NiagaraNetwork: the stations this station knows; here only itself, on loopback. */
package com.tridium.fox.sys;

import javax.baja.naming.BIpHost;
import javax.baja.sys.BStation;

public class NiagaraNetwork
{
  NiagaraNetwork(BStation local) { this.local = local; }

  /** The known station of that name or address, or null: the running station, known as its name, "localhost" or 127.0.0.1. */
  public NiagaraStation getStation(String nameOrAddress)
  {
    if (nameOrAddress == null) return null;
    String s = nameOrAddress.trim();
    if (s.equals(local.getStationName()) || s.equalsIgnoreCase("localhost") || s.equals("127.0.0.1"))
      return new NiagaraStation(new BIpHost("localhost"));
    return null;
  }

  private final BStation local;
}
