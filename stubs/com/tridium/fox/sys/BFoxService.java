/* Stand-in for Niagara's com.tridium.fox.sys.BFoxService: the station's Fox settings that the BCP tunnel follows. */
package com.tridium.fox.sys;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFoxService extends BAbstractService
{
  public static final Property port = newProperty(0, 1911, null);
  public int getPort() { return getInt(port); }

  public static final Property tunnelingEnabled = newProperty(0, false, null);
  public boolean getTunnelingEnabled() { return getBoolean(tunnelingEnabled); }
  public void setTunnelingEnabled(boolean v) { setBoolean(tunnelingEnabled, v, null); }

  public static final Property onlyTunnelKnownStations = newProperty(0, true, null);
  public boolean getOnlyTunnelKnownStations() { return getBoolean(onlyTunnelKnownStations); }
  public void setOnlyTunnelKnownStations(boolean v) { setBoolean(onlyTunnelKnownStations, v, null); }

  public static final Type TYPE = Sys.loadType(BFoxService.class);
  public Type getType() { return TYPE; }

  /** The stations this station knows, or null while no station runs. */
  public static NiagaraNetwork getNiagaraNetwork() { return Sys.getStation() == null ? null : new NiagaraNetwork(Sys.getStation()); }
}
