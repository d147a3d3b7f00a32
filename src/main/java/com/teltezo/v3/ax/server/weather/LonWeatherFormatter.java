/*
 * Publishes a weather report on LonWorks by writing it into pseudo network variables stored as
 * properties of the exporter: one current-conditions NV and MAX_FORECAST_DAY forecast NVs. The
 * base constructor checks that these NVs exist and builds them in one transaction if any are
 * missing, copying data templates that are created once when the class loads. propagateWeather
 * fills each NV field by field inside a transaction and writes an invalid marker for any null
 * value. It then forces the values out, either on the NV itself or on each NV linked from it.
 * Forecast days the report lacks get a null forecast.
 */
package com.teltezo.v3.ax.server.weather;

import com.teltezo.v3.ax.server.devices.lonworks.DrfType;
import com.tridium.lonworks.device.DynaDev;
import com.tridium.lonworks.local.BPseudoNV;

import javax.baja.lonworks.BLonLink;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.BNetworkVariable;
import javax.baja.lonworks.datatypes.BNvProps;
import javax.baja.lonworks.datatypes.BProgramId;
import javax.baja.lonworks.enums.BLonNvDirection;
import javax.baja.lonworks.enums.BLonServiceType;
import javax.baja.lonworks.londata.BLonData;
import javax.baja.lonworks.londata.BLonEnum;
import javax.baja.lonworks.londata.BLonFloat;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.sync.Transaction;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BTime;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Knob;
import javax.baja.weather.BCurrentConditions;
import javax.baja.weather.BForecast;
import javax.baja.weather.BWeatherReport;
import javax.baja.weather.BWeatherState;

/**
 * LonWeatherFormatter updates/formats the cached weather data through
 * the Lon network.
 */
public class LonWeatherFormatter
    extends WeatherFormatter
{
    /**
     * buildNvData passes this program id and scope to DrfType to look up the NV data definitions;
     * the two indices below select the current-conditions and forecast entries.
     */
    private static final String DRF_PID                 = "800083040A000000";
    private static final int    DRF_SCOPE               = 0x04;
    private static final int    CURR_CONDITION_SNVT_INDEX   = 62;
    private static final int    FORECAST_SNVT_INDEX     = 63;
    /**
     * Templates are built once when the class loads, and buildProps gives each NV its own newCopy.
     * If the lookup fails, buildNvData logs the error and these stay null.
     */
    private static final BLonData CURR_CONDITION_DATA   = buildNvData(CURR_CONDITION_SNVT_INDEX);
    private static final BLonData FORECAST_DATA         = buildNvData(FORECAST_SNVT_INDEX);

    private static final String CURR_CONDITION_NV_NAME  = "nvoCurrWeathCond";
    /**
     * Forecast NVs are stored under this name plus the day index, so days 0 to 6 become
     * nvoWeathForecast0 to nvoWeathForecast6.
     */
    private static final String FORECAST_NV_NAME        = "nvoWeathForecast";
    private static final int    UNVT_SNVT_TYPE          = 0;



    /**
     * Returns true only when the base check passes and the current-conditions NV and every
     * forecast NV are present. A single missing NV makes the constructor call buildProps.
     */
    protected boolean isPropsExist()
    {
        boolean propsExist      = super.isPropsExist();
        boolean currCndExist    = exporter.getProperty(CURR_CONDITION_NV_NAME) != null;

        // The non-short-circuit &= runs every lookup, but the result is still false if any one is
        // missing.
        propsExist &= currCndExist;
        for (int i = 0; i < MAX_FORECAST_DAY; i++)
        {
            propsExist &= exporter.getProperty(FORECAST_NV_NAME + i) != null;
        }

        return propsExist;
    }

    protected void buildProps()
    {
        super.buildProps();
        // All NVs are added under this one transaction and committed together by Transaction.end;
        // a failure there is only printed, not rethrown.
        Context tx = Transaction.start(exporter, new BasicContext());

        // add current conditions nv
        BPseudoNV currentCond = new BPseudoNV();
        BNvProps props = currentCond.getNvProps();
        // Every NV built here is configured the same way: priority config on, SNVT type 0, output
        // direction, unacked service.
        props.setPriorityConf(true);
        props.setSnvtType(UNVT_SNVT_TYPE);
        currentCond.getNvConfigData().setDirection(BLonNvDirection.output);
        currentCond.getNvConfigData().setServiceType(BLonServiceType.unacked);

        // set data for the nv
        BLonData data = (BLonData)CURR_CONDITION_DATA.newCopy();
        // The copy is marked non-critical before it is attached, so the shared read-only template
        // is never changed.
        DynaDev.setNonCritical(data);
        currentCond.setData(data);


        // give the nvs a tuning policy
        currentCond.setTuningPolicyName("BcpPolicy");
        exporter.add(CURR_CONDITION_NV_NAME, currentCond, 8193, tx);

        // add the forecast nvs
        for (int i = 0; i < MAX_FORECAST_DAY; i++)
        {
            BPseudoNV nv = new BPseudoNV();
            props = nv.getNvProps();
            props.setPriorityConf(true);
            props.setSnvtType(UNVT_SNVT_TYPE);
            nv.getNvConfigData().setDirection(BLonNvDirection.output);
            nv.getNvConfigData().setServiceType(BLonServiceType.unacked);

            data = (BLonData)FORECAST_DATA.newCopy();
            DynaDev.setNonCritical(data);
            nv.setData(data);

            nv.setTuningPolicyName("BcpPolicy");
            // The suffix i is the same index that isPropsExist and updateForecastNV use to find
            // this NV again.
            exporter.add(FORECAST_NV_NAME + i, nv, 8193, tx);
        }

        try
        {
            Transaction.end(exporter, tx);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Propagates the provided weather conditions and forecast data through
     * the Lon network.
     *
     * @param report   Weather Report Data
     */
    public void propagateWeather(BWeatherReport report)
    {
        // Current conditions go out first, then each forecast day in index order.
        updateCurrCondNV(report.getCurrent());

        // With three forecasts in the report, days 0 to 2 get real data and days 3 to 6 get a null
        // forecast, so old values in those NVs are replaced with invalid markers.
        for (int i = 0; i < MAX_FORECAST_DAY; i++)
        {
            // if for <whatever reason> there are not enough values in the forecast
            // array, then send a null forecast to the remaining Nvs.
            if (i >= report.getForecast().length)
            {
                updateForecastNV(i, getNullForcast());
            }
            else
            {
                updateForecastNV(i, report.getForecast()[i]);
            }
        }
    }

    protected BLonNetwork getLonNetwork()
    {
        return (BLonNetwork)getNetwork();
    }

    /**
     * Looks up the NV data layout for the given index and makes every slot read-only. On any
     * failure it logs the program id and scope and returns null.
     */
    private static final BLonData buildNvData(int snvtIndex)
    {
        BLonData data = null;
        try
        {
            data = DrfType.getNvLonData( DrfType.pidFromString(DRF_PID),
                                                DRF_SCOPE,
                                                snvtIndex,
                                                BProgramId.DEFAULT);
            Flags.setAllReadonly(data, true, null);
        }
        catch (Exception ex)
        {
            log.error(new StringBuffer("Unable to create LonData for nvType ").append(snvtIndex)
                        .append(" (#").append(DRF_PID).append('[').append(DRF_SCOPE).append(']').append(')').toString(), ex);
        }

        return (data);
    }

    /**
     * Writes the current conditions into the current conditions nv.
     *
     * @param currCond   Current weather conditions
     */
    private final void updateCurrCondNV(BCurrentConditions currCond)
    {
        BPseudoNV currCondNV = (BPseudoNV)exporter.get(CURR_CONDITION_NV_NAME);
        // Every field write below uses this context. ensurePropagate runs only after
        // Transaction.end returns; if ending the transaction throws, nothing is forced out and the
        // error is logged.
        Context tx = Transaction.start(currCondNV, new BasicContext());


        // Each call writes a group of fields named from its slot prefix, so "lastUpdate" fills
        // lastUpdateYear through lastUpdateSecond.
        setLonTime(currCondNV, "lastUpdate", currCond.getLastUpdate(), tx);
        setLonTime(currCondNV, "sunrise", currCond.getSunrise(), tx);
        setLonTime(currCondNV, "sunset", currCond.getSunset(), tx);
        setLonFloat(currCondNV, "temperature", currCond.getTemp(), tx);
        setLonEnum(currCondNV, "weatherSummary", currCond.getState(), tx);
        setLonFloat(currCondNV, "humidity", currCond.getHumidity(), tx);
        setLonEnum(currCondNV, "windDirection", currCond.getWindDirection(), tx);
        setLonFloat(currCondNV, "windSpeed", currCond.getWindSpeed(), tx);
        setLonFloat(currCondNV, "windGust", currCond.getWindGust(), tx);
        setLonFloat(currCondNV, "windChill", currCond.getWindChill(), tx);
        setLonFloat(currCondNV, "pressure", currCond.getPressure(), tx);
        setLonFloat(currCondNV, "dewPoint", currCond.getDewPoint(), tx);

        try
        {
            Transaction.end(exporter, tx);
            ensurePropagate(currCondNV);
        }
        catch (Exception ex)
        {
            log.error("An error occured while trying to propagate current weather conditions", ex);
        }
    }

    /**
     * Writes one day's forecast into its forecast nv.
     *
     * @param day        Forecast day index
     * @param forecast   Forecast data for that day
     */
    private final void updateForecastNV(int day, BForecast forecast)
    {
        BPseudoNV forecastNV = (BPseudoNV)exporter.get(FORECAST_NV_NAME + day);
        Context tx = Transaction.start(forecastNV, new BasicContext());

        // propagateWeather never passes null, but this guard makes a null argument send the same
        // invalid markers as a missing day.
        if (forecast == null)
        {
            forecast = getNullForcast();
        }

        setLonTime(forecastNV, "lastUpdate", forecast.getLastUpdate(), tx);
        // The forecast date fills only the Year, Month and Day fields, while sunrise and sunset
        // use the BTime overload and fill only hour, minute and second.
        setLonDate(forecastNV, "date", forecast.getDate(), tx);
        setLonTime(forecastNV, "sunrise", forecast.getSunrise(), tx);
        setLonTime(forecastNV, "sunset", forecast.getSunset(), tx);
        setLonFloat(forecastNV, "high", forecast.getHigh(), tx);
        setLonFloat(forecastNV, "low", forecast.getLow(), tx);
        setLonFloat(forecastNV, "precipChance", forecast.getPrecipChance(), tx);
        setLonEnum(forecastNV, "weatherSummary", forecast.getState(), tx);

        try
        {
            Transaction.end(exporter, tx);
            ensurePropagate(forecastNV);
        }
        catch (Exception ex)
        {
            log.error(new StringBuffer("An error occured while trying to propagate weather forecast for day ").append(day).toString(), ex);
        }
    }

    /**
     * A negative address index means the NV has no address-table entry, so a write on it would
     * reach no one. The method then forces a write on each target NV that the exporter links to
     * this NV instead. A failure on one target is logged at trace level, and the loop goes on to
     * the next.
     */
    private final void ensurePropagate(BPseudoNV nv)
    {
        if (nv.getNvConfigData().getAddrIndex() < 0)
        {
            // nv isn't bound, force a write on each linked target instead
            Knob[] links = exporter.getKnobs(nv.getPropertyInParent());
            for (int i = 0; i < links.length; i++)
            {
                BLonLink link = (BLonLink)links[i].getLink();
                BNetworkVariable nv2 = (BNetworkVariable)link.getTargetComponent().get(link.getTargetSlotName());

                try
                {
                    nv2.doForceWrite();
                }
                catch (Exception ex)
                {
                    String devName = nv2.getDevice().getDisplayName(null);
                    String nvName = nv2.getDisplayName(null);
                    log.trace(
                        new StringBuffer("Error while propagating weather data to ").append(devName).append('.').append(nvName).append(": ").append(ex.getLocalizedMessage()).toString());
                }
            }
        }
        else
        {
            nv.doForceWrite();
        }
    }

    private final void setLonTime(BPseudoNV currCondNV, String slotName, BAbsTime value, Context cx)
    {
        try
        {
            // Throwing on a null value sends it down the same catch path as a failure partway
            // through the writes, such as a missing slot. Either way the whole group ends up
            // holding the invalid marker.
            if (value.isNull()) throw new Exception();
            
            currCondNV.set(currCondNV.getProperty(slotName + "Year"), BLonFloat.make(value.getYear()), cx);
            currCondNV.set(currCondNV.getProperty(slotName + "Month"), BLonFloat.make(value.getMonth().getMonthOfYear()), cx);
            currCondNV.set(currCondNV.getProperty(slotName + "Day"), BLonFloat.make(value.getDay()), cx);
            currCondNV.set(currCondNV.getProperty(slotName + "Hour"), BLonFloat.make(value.getHour()), cx);
            currCondNV.set(currCondNV.getProperty(slotName + "Minute"), BLonFloat.make(value.getMinute()), cx);
            currCondNV.set(currCondNV.getProperty(slotName + "Second"), BLonFloat.make(value.getSecond()), cx);
        }
        catch (Exception ex)
        {
            BFacets facets = currCondNV.getSlotFacets(currCondNV.getSlot(slotName + "Year"));
            // The year field gets the slot's "invld" facet, or -1 if there is none, and the other
            // five fields get 0. For example, a null sunrise gives sunriseYear = invld and
            // sunriseMonth through sunriseSecond = 0.
            float invld = facets.getf("invld", -1.0f);
            currCondNV.set(currCondNV.getProperty(slotName + "Year"), BLonFloat.make(invld), cx);
            currCondNV.set(currCondNV.getProperty(slotName + "Month"), BLonFloat.make(0.0f), cx);
            currCondNV.set(currCondNV.getProperty(slotName + "Day"), BLonFloat.make(0.0f), cx);
            currCondNV.set(currCondNV.getProperty(slotName + "Hour"), BLonFloat.make(0.0f), cx);
            currCondNV.set(currCondNV.getProperty(slotName + "Minute"), BLonFloat.make(0.0f), cx);
            currCondNV.set(currCondNV.getProperty(slotName + "Second"), BLonFloat.make(0.0f), cx);
        }
    }

    private final void setLonTime(BPseudoNV currCondNV, String slotName, BTime value, Context cx)
    {
        try
        {
            // A BTime has no date part, so a null time just zeroes hour, minute and second and
            // sets no invalid marker.
            if (value.isNull()) throw new Exception();

            currCondNV.set(currCondNV.getProperty(slotName + "Hour"), BLonFloat.make(value.getHour()), cx);
            currCondNV.set(currCondNV.getProperty(slotName + "Minute"), BLonFloat.make(value.getMinute()), cx);
            currCondNV.set(currCondNV.getProperty(slotName + "Second"), BLonFloat.make(value.getSecond()), cx);
        }
        catch (Exception ex)
        {
            currCondNV.set(currCondNV.getProperty(slotName + "Hour"), BLonFloat.make(0.0f), cx);
            currCondNV.set(currCondNV.getProperty(slotName + "Minute"), BLonFloat.make(0.0f), cx);
            currCondNV.set(currCondNV.getProperty(slotName + "Second"), BLonFloat.make(0.0f), cx);
        }
    }

    private final void setLonDate(BPseudoNV currCondNV, String slotName, BAbsTime value, Context cx)
    {
        try
        {
            if (value.isNull()) throw new Exception();

            currCondNV.set(currCondNV.getProperty(slotName + "Year"),
                            BLonFloat.make(value.getYear()), cx);
            currCondNV.set(currCondNV.getProperty(slotName + "Month"),
                            BLonFloat.make(value.getMonth().getMonthOfYear()), cx);
            currCondNV.set(currCondNV.getProperty(slotName + "Day"),
                            BLonFloat.make(value.getDay()), cx);
        }
        catch (Exception ex)
        {
            BFacets facets = currCondNV.getSlotFacets(currCondNV.getSlot(slotName + "Year"));
            // A date falls back to 65535 when the slot has no "invld" facet, while setLonTime
            // falls back to -1.
            float invld = facets.getf("invld", 65535.0f);
            currCondNV.set(currCondNV.getProperty(slotName + "Year"), BLonFloat.make(invld), cx);
            currCondNV.set(currCondNV.getProperty(slotName + "Month"), BLonFloat.make(0.0f), cx);
            currCondNV.set(currCondNV.getProperty(slotName + "Day"), BLonFloat.make(0.0f), cx);
        }
    }

    private final void setLonFloat(BPseudoNV currCondNV, String slotName, BStatusNumeric value, Context cx)
    {
        // getFormatedValue returns NaN for a null status, a null value or a NaN value, and
        // otherwise returns the metric value. In the NaN case the slot gets its "invld" facet
        // value.
        double formatted = getFormatedValue(value);
        try
        {
            if (Double.isNaN(formatted)) throw new Exception();
            currCondNV.set(currCondNV.getProperty(slotName), BLonFloat.make((float)formatted), cx);
        }
        catch (Exception ex)
        {
            BFacets facets = currCondNV.getSlotFacets(currCondNV.getSlot(slotName));
            // With no "invld" facet the slot is set to NaN itself.
            double invld = facets.getd("invld", Double.NaN);
            currCondNV.set(currCondNV.getProperty(slotName), BLonFloat.make((float)invld), cx);
        }
    }

    private final void setLonEnum(BPseudoNV currCondNV, String slotName, BStatusEnum value, Context cx)
    {
        double formatted = getFormatedValue(value);

        try
        {
            // getFormatedValue returns -1 for a null enum. A non-null enum is written as its enum
            // value, not as the ordinal computed above.
            if (formatted == -1) throw new Exception();
            currCondNV.set(currCondNV.getProperty(slotName), BLonEnum.make(value.getEnum()), cx);
        }
        catch (Exception ex)
        {
            // Any null or failed enum write falls back to the unknown weather state rather than a
            // numeric marker.
            currCondNV.set(currCondNV.getProperty(slotName), BLonEnum.make(BWeatherState.unknown), cx);
        }
    }

    /**
     * Allows the creation of a LonWeatherFormatter object.
     * @param exporter
     */
    public LonWeatherFormatter(BBcpWeatherExport exporter)
    {
        // The base constructor stores the exporter and then calls buildProps if isPropsExist
        // reports a missing NV. Every NV therefore exists before propagateWeather looks it up by
        // name.
        super(exporter);
    }

}
