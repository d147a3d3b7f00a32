/* Stand-in for Niagara's javax.baja.weather.BCurrentConditions: the current weather of a report (metric units in the slot facets). */
package javax.baja.weather;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStruct;
import javax.baja.sys.BTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Declares the current-weather slots with fixed defaults: times start null or at midnight and the
 * state starts unknown. Each number starts at zero with null status and a metric unit facet made
 * by num, which BForecast reuses. The getters only cast the stored values.
 */
public class BCurrentConditions extends BStruct
{
  public static final Property lastUpdate = newProperty(0, BAbsTime.NULL, null);
  public static final Property sunrise = newProperty(0, BTime.MIDNIGHT, null);
  public static final Property sunset = newProperty(0, BTime.MIDNIGHT, null);
  public static final Property state = newProperty(0, new BStatusEnum(BWeatherState.unknown), null);
  public static final Property temp = num("celsius");
  public static final Property humidity = num("percent");
  public static final Property windDirection = newProperty(0, new BStatusEnum(javax.baja.sys.BDynamicEnum.DEFAULT, BStatus.nullStatus), null);
  public static final Property windSpeed = num("kilometers per hour");
  public static final Property windGust = num("kilometers per hour");
  public static final Property windChill = num("celsius");
  public static final Property pressure = num("kilopascal");
  public static final Property dewPoint = num("celsius");

  static Property num(String unit) { return newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), BFacets.make("units", BUnit.getUnit(unit))); }

  public BAbsTime getLastUpdate() { return (BAbsTime)get(lastUpdate); }
  public BTime getSunrise() { return (BTime)get(sunrise); }
  public BTime getSunset() { return (BTime)get(sunset); }
  public BStatusEnum getState() { return (BStatusEnum)get(state); }
  public BStatusNumeric getTemp() { return (BStatusNumeric)get(temp); }
  public BStatusNumeric getHumidity() { return (BStatusNumeric)get(humidity); }
  public BStatusEnum getWindDirection() { return (BStatusEnum)get(windDirection); }
  public BStatusNumeric getWindSpeed() { return (BStatusNumeric)get(windSpeed); }
  public BStatusNumeric getWindGust() { return (BStatusNumeric)get(windGust); }
  public BStatusNumeric getWindChill() { return (BStatusNumeric)get(windChill); }
  public BStatusNumeric getPressure() { return (BStatusNumeric)get(pressure); }
  public BStatusNumeric getDewPoint() { return (BStatusNumeric)get(dewPoint); }

  public static final Type TYPE = Sys.loadType(BCurrentConditions.class);
  public Type getType() { return TYPE; }
}
