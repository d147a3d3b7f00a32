package com.teltezo.v3.ax.server.weather;

import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.api.bacnet.server.UnconfirmedRequestPdu_privateTransfer;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.util.BcpDatabaseUtil;
import com.tridium.bacnet.asn.AsnOutputStream;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.io.ByteBuffer;
import javax.baja.sync.Transaction;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BTime;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.timezone.BTimeZone;
import javax.baja.util.TextUtil;
import javax.baja.weather.BCurrentConditions;
import javax.baja.weather.BForecast;
import javax.baja.weather.BWeatherReport;

/**
 * BacnetWeatherFormatter updates / exports the cached weather data
 * through the BACnet network.
 */
public class BacnetWeatherFormatter
    extends WeatherFormatter
{
    protected static final int          NULL_DATE_TIME      = -1;
    private static final int            WEATHER_SRV_NUMBER  = 23;
    private static final String         EXPORT_TYPE_PROP_NAME   = "exportType";

    /**
     * Both the base properties and the export type property must exist; otherwise the base
     * constructor calls buildProps again.
     */
    protected boolean isPropsExist()
    {
        boolean propsExist      = super.isPropsExist();
        boolean cmdPropExist    = exporter.getProperty(EXPORT_TYPE_PROP_NAME) != null;
        return propsExist & cmdPropExist;
    }

    /**
     * Runs from the base constructor, so it may only use static constants and the exporter field.
     */
    protected void buildProps()
    {
        super.buildProps();
        Context tx = Transaction.start(exporter, new BasicContext());

        // add the export type property
        BBcpBacnetExportType value = new BBcpBacnetExportType();
        // Added inside the transaction. The display name is changed only after the transaction
        // ends.
        exporter.add(EXPORT_TYPE_PROP_NAME, value, 8192, tx);

        try
        {
            Transaction.end(exporter, tx);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // give the export type property a friendly display name
        BcpDatabaseUtil.changeSlotDisplayName(exporter,
                                        EXPORT_TYPE_PROP_NAME,
                                        TextUtil.toFriendly(EXPORT_TYPE_PROP_NAME));

    }

    /**
     * Returns the network this exporter lives under as a BACnet network.
     */
    protected BBacnetNetwork getBacnetNetwork()
    {
        return (BBacnetNetwork)getNetwork();
    }


    /**
     * Propagates the provided weather conditions and forecast data through
     * the Bacnet network.
     *
     * @param report   Weather Report Data
     */
    public void propagateWeather(BWeatherReport report)
    {
        // An empty vendor list means nothing is sent.
        int[] vendorIds = BBcpService.getInstance().getBacnetSettings().getSupportedVendorIds();
        UnconfirmedRequestPdu_privateTransfer parsable = null;

        // we'll send a separate message for each vendor id in the supported list
        for (int i = 0; i < vendorIds.length; i++)
        {
            // The report is packed again for each vendor. A failure for one vendor is logged and
            // the loop moves on to the next.
            try
            {
                parsable = buildBacnetUpdateMsg(getByteArrayFromReport(report));
                parsable.req_vendorIdentifier = vendorIds[i];
                parsable.process();
            }
            catch (Exception ex)
            {
                log.error(new StringBuffer("An error occured while trying to export weather data: ")
                            .append(ex.getLocalizedMessage()).toString());
                // The full stack trace is logged only when trace logging is on.
                if (log.isTraceOn()) log.error("Weather export exception details: ", ex);
            }
        } // end for
    }

    /**
     * Packs a weather report into a byte array that can later be put onto an
     * external parsable structure for sending through a bacnet network.
     *
     * @param report   Weather report
     * @return  a byte array representing all data from the provided
     *          BWeatherReport object.
     */
    private final byte[] getByteArrayFromReport(BWeatherReport report)
    {
        // Layout is the current conditions block followed by exactly MAX_FORECAST_DAY forecast
        // blocks, all little-endian. With 7 days that is 42 + 7 * 29 = 245 bytes.
        ByteBuffer buffer = new ByteBuffer();
        buffer.setBigEndian(false);

        buffer.write(currentConditionToByteArray(report.getCurrent()).toByteArray());

        // Forecasts beyond the report's length are padded with a null forecast, so the message
        // size is always the same.
        for (int i = 0; i < MAX_FORECAST_DAY; i++)
        {
            // if for whatever reason there aren't enough values in the
            // forecast array, send a null forecast instead.
            if (i >= report.getForecast().length)
            {
                buffer.write(forecastToByteArray(getNullForcast()).toByteArray());
            }
            else
            {
                buffer.write(forecastToByteArray(report.getForecast()[i]).toByteArray());
            }

        }

        return (buffer.toByteArray());
    }

    /**
     * Packs the info from a BCurrentConditions object into a ByteBuffer.
     *
     * @param condition
     * @return ByteBuffer
     */
    private final ByteBuffer currentConditionToByteArray(BCurrentConditions condition)
    {
        // 42 bytes: three 4-byte times, seven 4-byte floats and two 1-byte enum ordinals. The
        // write order is the field order in the message.
        ByteBuffer buffer = new ByteBuffer();
        buffer.setBigEndian(false);

        buffer.writeInt(getAbsSeconds(condition.getLastUpdate()));
        buffer.writeInt(getAbsSeconds(condition.getSunrise(), condition.getLastUpdate()));
        buffer.writeInt(getAbsSeconds(condition.getSunset(), condition.getLastUpdate()));
        buffer.writeFloat(getFormatedValue(condition.getTemp()));
        // A single byte is written. A null enum gives -1, which goes out as 0xFF.
        buffer.write((int)getFormatedValue(condition.getState()));
        buffer.writeFloat(getFormatedValue(condition.getHumidity()));
        buffer.write((int)getFormatedValue(condition.getWindDirection()));
        buffer.writeFloat(getFormatedValue(condition.getWindSpeed()));
        buffer.writeFloat(getFormatedValue(condition.getWindGust()));
        buffer.writeFloat(getFormatedValue(condition.getWindChill()));
        buffer.writeFloat(getFormatedValue(condition.getPressure()));
        buffer.writeFloat(getFormatedValue(condition.getDewPoint()));

        return (buffer);
    }

    /**
     * Packs the info from a BForecast object into a ByteBuffer.
     *
     * @param forecast
     * @return ByteBuffer
     */
    private final ByteBuffer forecastToByteArray(BForecast forecast)
    {
        // 29 bytes: four 4-byte times, three 4-byte floats and one 1-byte enum ordinal.
        ByteBuffer buffer = new ByteBuffer();
        buffer.setBigEndian(false);
                
        // The date and lastUpdate are local seconds. Sunrise and sunset are built on the forecast
        // date.
        buffer.writeInt(getAbsSeconds(forecast.getLastUpdate()));
        buffer.writeInt(getAbsSeconds(forecast.getDate()));
        buffer.writeInt(getAbsSeconds(forecast.getSunrise(), forecast.getDate()));
        buffer.writeInt(getAbsSeconds(forecast.getSunset(), forecast.getDate()));
        buffer.writeFloat(getFormatedValue(forecast.getHigh()));
        buffer.writeFloat(getFormatedValue(forecast.getLow()));
        buffer.writeFloat(getFormatedValue(forecast.getPrecipChance()));
        buffer.write((int)getFormatedValue(forecast.getState()));

        return (buffer);
    }

    /**
     * Builds the private transfer request that will be used to send the
     * weather report data through the BACnet network.
     *
     * @param report    Packed weather report data
     */
    private final UnconfirmedRequestPdu_privateTransfer buildBacnetUpdateMsg(byte[] report)
        throws Exception
    {

        // The vendor identifier is not set here. The caller sets it for each vendor.
        UnconfirmedRequestPdu_privateTransfer parsable = new UnconfirmedRequestPdu_privateTransfer();
        parsable.req_macAddress = new ByteArray(null);
        parsable.req_serviceNumber = WEATHER_SRV_NUMBER;

        // pack the report data into the service parameters
        AsnOutputStream out = new AsnOutputStream();
        // The packed report is wrapped as one ASN.1 octet string, which becomes the whole service
        // parameters.
        out.writeOctetString(report);
        parsable.req_serviceParameters = new ByteArray(out.toByteArray());
        // The export type property is expected to exist here, because the constructor builds it
        // when it is missing.
        parsable.req_networkNumber = ((BBcpBacnetExportType)exporter.get(EXPORT_TYPE_PROP_NAME)).getNetworkNumber();

        return (parsable);
    }

    protected int getAbsSeconds(BAbsTime time)
    {
        // A null time gives -1.
        int seconds = NULL_DATE_TIME;

        if (!time.isNull())
        {
            // The zone offset is added so the result counts local-time seconds. For example,
            // 86,400,000 ms with a +3,600,000 ms offset gives 90,000.
            seconds = (int)((time.getMillis() + time.getTimeZoneOffset())
                                / 1000L);
        }

        return (seconds);
    }

    protected int getAbsSeconds(BTime time, BAbsTime date)
    {
        int seconds = NULL_DATE_TIME;

        if (!time.isNull() && !date.isNull())
        {
            // Takes the date's UTC year, month and day plus the time-of-day fields, read as UTC,
            // with no offset added. For example, a date at 86,400 s with 06:30:00 gives 109,800.
            // The milliseconds are dropped by the division.
            seconds = (int)(BAbsTime.make(date.toUtcTime().getYear(),
                                          date.toUtcTime().getMonth(),
                                          date.toUtcTime().getDay(),
                                          time.getHour(),
                                          time.getMinute(),
                                          time.getSecond(),
                                          date.toUtcTime().getMillisecond(),
                                          BTimeZone.UTC).getMillis() / 1000L);
        }

        return (seconds);
    }

    public BacnetWeatherFormatter(BBcpWeatherExport exporter)
    {
        super(exporter);
    }
}
