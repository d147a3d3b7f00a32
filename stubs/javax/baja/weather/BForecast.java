/* Stand-in for Niagara's javax.baja.weather.BForecast: the forecast of one day of a report (metric units in the slot facets). */
package javax.baja.weather;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.BTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Declares one day's forecast slots. High, low and precipitation chance reuse
 * BCurrentConditions.num, so they start at zero with null status. Status starts ok and is the only
 * slot with a setter.
 */
public class BForecast extends BStruct
{
  public static final Property status = newProperty(0, BStatus.ok, null);
  public static final Property lastUpdate = newProperty(0, BAbsTime.NULL, null);
  public static final Property date = newProperty(0, BAbsTime.NULL, null);
  public static final Property sunrise = newProperty(0, BTime.MIDNIGHT, null);
  public static final Property sunset = newProperty(0, BTime.MIDNIGHT, null);
  public static final Property high = BCurrentConditions.num("celsius");
  public static final Property low = BCurrentConditions.num("celsius");
  public static final Property precipChance = BCurrentConditions.num("percent");
  public static final Property weatherSummary = newProperty(0, new BStatusString("", BStatus.nullStatus), null);
  public static final Property state = newProperty(0, new BStatusEnum(BWeatherState.unknown), null);

  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }
  public BAbsTime getLastUpdate() { return (BAbsTime)get(lastUpdate); }
  public BAbsTime getDate() { return (BAbsTime)get(date); }
  public BTime getSunrise() { return (BTime)get(sunrise); }
  public BTime getSunset() { return (BTime)get(sunset); }
  public BStatusNumeric getHigh() { return (BStatusNumeric)get(high); }
  public BStatusNumeric getLow() { return (BStatusNumeric)get(low); }
  public BStatusNumeric getPrecipChance() { return (BStatusNumeric)get(precipChance); }
  public BStatusString getWeatherSummary() { return (BStatusString)get(weatherSummary); }
  public BStatusEnum getState() { return (BStatusEnum)get(state); }

  public static final Type TYPE = Sys.loadType(BForecast.class);
  public Type getType() { return TYPE; }
}
