package com.teltezo.v3.ax.server.services.tunneling;

import com.tridium.fox.sys.BFoxService;

import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Tunneling switches that either force a setting on or off, or defer to the station's Fox service.
 * Both switches default to useFoxSettings.
 */
public class BBcpTunnelingSettings
    extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "status"

  /**
   * Slot for the {@code status} property.
   * @see #getStatus
   * @see #setStatus
   */
  public static final Property status = newProperty(0, BBcpTunnelingState.useFoxSettings, null);

  /**
   * Get the {@code status} property.
   * @see #status
   */
  public BBcpTunnelingState getStatus() { return (BBcpTunnelingState)get(status); }

  /**
   * Set the {@code status} property.
   * @see #status
   */
  public void setStatus(BBcpTunnelingState v) { set(status, v, null); }

  //endregion Property "status"

  //region Property "onlyTunnelKnownStations"

  /**
   * Slot for the {@code onlyTunnelKnownStations} property.
   * @see #getOnlyTunnelKnownStations
   * @see #setOnlyTunnelKnownStations
   */
  public static final Property onlyTunnelKnownStations = newProperty(0, BBcpTunnelingState.useFoxSettings, null);

  /**
   * Get the {@code onlyTunnelKnownStations} property.
   * @see #onlyTunnelKnownStations
   */
  public BBcpTunnelingState getOnlyTunnelKnownStations() { return (BBcpTunnelingState)get(onlyTunnelKnownStations); }

  /**
   * Set the {@code onlyTunnelKnownStations} property.
   * @see #onlyTunnelKnownStations
   */
  public void setOnlyTunnelKnownStations(BBcpTunnelingState v) { set(onlyTunnelKnownStations, v, null); }

  //endregion Property "onlyTunnelKnownStations"

  //region Property "targetFilter"

  /**
   * Slot for the {@code targetFilter} property.
   * @see #getTargetFilter
   * @see #setTargetFilter
   */
  public static final Property targetFilter = newProperty(0, "", BFacets.make("multiLine", true));

  /**
   * Get the {@code targetFilter} property.
   * @see #targetFilter
   */
  public String getTargetFilter() { return getString(targetFilter); }

  /**
   * Set the {@code targetFilter} property.
   * @see #targetFilter
   */
  public void setTargetFilter(String v) { setString(targetFilter, v, null); }

  //endregion Property "targetFilter"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBcpTunnelingSettings.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public boolean isEnabled()
  {
    // ENABLED and DISABLED override Fox. Any other ordinal, meaning useFoxSettings, reads the Fox
    // service instead.
    if (getStatus().getOrdinal() == BBcpTunnelingState.ENABLED)
    {
      return true;
    }
    if (getStatus().getOrdinal() == BBcpTunnelingState.DISABLED)
    {
      return false;
    }
    // In useFoxSettings mode the station must have a BFoxService registered for this lookup.
    BFoxService foxService = (BFoxService) Sys.getService(BFoxService.TYPE);
    return foxService.getTunnelingEnabled();
  }

  /**
   * Same three-way rule as isEnabled, applied to the known-stations restriction.
   */
  public boolean isOnlyTunnelKnownStations()
  {
    if (getOnlyTunnelKnownStations().getOrdinal() == BBcpTunnelingState.ENABLED)
    {
      return true;
    }
    if (getOnlyTunnelKnownStations().getOrdinal() == BBcpTunnelingState.DISABLED)
    {
      return false;
    }
    // The fallback reads the Fox service's own known-stations setting.
    BFoxService foxService = (BFoxService) Sys.getService(BFoxService.TYPE);
    return foxService.getOnlyTunnelKnownStations();
  }
}
