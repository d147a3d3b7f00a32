package com.teltezo.v3.ax.server.weather;

import javax.baja.driver.BDeviceFolder;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.log.Log;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComplex;
import javax.baja.sys.BValue;
import javax.baja.units.BUnit;
import javax.baja.units.BUnitConversion;
import javax.baja.weather.BForecast;
import javax.baja.weather.BWeatherReport;

/**
 * WeatherFormatter is the base class for all weather formatters which
 * are used to format weather data into the propper format to be sent
 * through the desired medium.  It also parses the exporter and tries
 * to reconfigure it is not properly configured.
 */
public abstract class WeatherFormatter
{
	private static final BUnit      US_PRES = BUnit.getUnit("inches of mercury");
	private static final BUnit		SI_PRES = BUnit.getUnit("kilopascal");
    protected static final Log      log     = Log.getLog("bcsv3.weather");
    /**
     * Both formatters always send exactly this many forecast days, padding with null forecasts.
     */
    protected static final int      MAX_FORECAST_DAY    = 7;
    protected static final int      NULL_ENUM           = -1;
    protected static final float    NULL_FLOAT          = Float.NaN;

    protected BBcpWeatherExport     exporter;

    protected boolean isPropsExist()
    {
        return (true);
    }

    protected void buildProps()
    {
        return;
    }

    /**
     * Each child must override this method to so that it can format the
     * weather data for the given medium.
     */
    public abstract void propagateWeather(BWeatherReport report);


    /**
     * Method to generate a null forecast which will be used to send
     * a null value for when there is not enough forecast data.
     */
    protected BForecast getNullForcast()
    {
        BForecast forecast = new BForecast();
        forecast.setStatus(BStatus.nullStatus);
        forecast.getHigh().setStatusNull(true);
        forecast.getLow().setStatusNull(true);
        forecast.getPrecipChance().setStatusNull(true);
        forecast.getWeatherSummary().setStatusNull(true);
        forecast.getState().setStatusNull(true);
        return (forecast);
    }

    /**
     * Return the BacNet or Lon NetWork on where this object is being run from.
     */
    protected BDeviceNetwork getNetwork()
    {
        // Returns null when the exporter sits neither directly under a network nor under a device
        // folder.
        BDeviceNetwork network  = null;

        if (exporter.getParent() instanceof BDeviceNetwork)
        {
            network = (BDeviceNetwork)exporter.getParent();
        }
        else if (exporter.getParent() instanceof BDeviceFolder)
        {
            network = ((BDeviceFolder)exporter.getParent()).getNetwork();
        }

        return network;
    }

    /**
     * Returns a SI metric representation of the provided BStatusNumeric
     * value, or the ordinal of the provided BStatusEnum value.
     */
    protected float getFormatedValue(BValue value)
    {
        // Numerics give SI floats, with NaN when null. Enums give their ordinal, with -1 when
        // null. Any other type gives NaN.
        float formatted = Float.NaN;
        if (value.getType().equals(BStatusNumeric.TYPE))
        {
            BStatusNumeric numericValue = (BStatusNumeric)value;
            if (numericValue.getStatus() == BStatus.nullStatus ||
                numericValue.isNull() || Double.isNaN(numericValue.getValue()))
            {
                formatted = Float.NaN;
            }
            else
            {
                formatted = getSIValue(numericValue);
            }
        }
        else if (value.getType().equals(BStatusEnum.TYPE))
        {
            BStatusEnum enumValue = (BStatusEnum)value;
            if (enumValue.getStatus() == BStatus.nullStatus ||
                enumValue.isNull())
            {
                formatted = -1;
            }
            else
            {
                formatted = enumValue.getValue().getOrdinal();
            }
        }

        return formatted;
    }

	/**
	 * Converts the value to its metric unit, taken from the units
	 * facet of the slot holding the status value. Pressure in
	 * inches of mercury is converted to kilopascal.
	 *
	 * @param value    BStatusNumeric that contains the value and desired conversion
	 * @return  Converted value
	 */
	protected float getSIValue(BStatusNumeric value)
	{
		// The value must have a parent, and its slot there must carry a "units" facet.
		float converted = Float.NaN;

		BComplex comp = value.getParent();
		BUnitConversion conv = BUnitConversion.metric;


		BUnit source = (BUnit)comp.getSlotFacets(comp.getSlot(value.getName())).get("units");
		BUnit dest = conv.getDesiredUnit(source);

		// Converts whenever the metric conversion picks a different unit.
		if (!source.equals(dest))
		{
		    converted = (float)source.convertTo(dest, value.getValue());
		}
    	else if (source.equals(US_PRES))
    	{
    	    converted = (float)source.convertTo(SI_PRES, value.getValue());
    	}
    	else
		{ // no conversion necessary, just return the value
    	    converted = (float)value.getValue();
		}

		return converted;
	}


    public WeatherFormatter(BBcpWeatherExport exporter)
    {
        this.exporter = exporter;
        // Runs the subclass overrides before the subclass constructor body. They must rely only on
        // static state and the exporter field.
        if (!isPropsExist()) buildProps();
    }
}
