/*
 * Holds a fixed lookup table that maps LonMark network variable type names to display format data:
 * an SI unit name, a US unit name, a precision, and a minimum and maximum. The table is filled
 * once in a static block when the class loads, and getFormatMap hands out that same shared map. A
 * caller looks up an entry by its exact type-name key and then calls getUnit with "SI" or "US",
 * which resolves the matching unit name through BUnit.getUnit. Any other measurement string, or a
 * name that BUnit cannot resolve, gives BUnit.NULL.
 */
package com.teltezo.v3.ax.server.proxy.lonworks;

import java.util.HashMap;

import javax.baja.units.BUnit;
import javax.baja.units.UnitException;

/**
 * Instances act as value holders: the fields are set only in the constructor and have no setters,
 * so an entry read from the map cannot be changed through this class.
 */
public class LonMarkFormatInfo
{
    /**
     * Measurement selectors for getUnit. They are compared with equalsIgnoreCase, so "si" or "Us"
     * select the same unit as these exact strings.
     */
    public static final String SI_MEASUREMENT = "SI";
    public static final String US_MEASUREMENT = "US";

    /**
     * Unit names are kept as plain strings and only turned into BUnit objects when getUnit runs.
     * For many types both names are the same, so SI and US then resolve to the same unit.
     */
    private String m_unitNameSI;
    private String m_unitNameUS;
    /**
     * Every entry in the static table uses a precision of 2.
     */
    private int m_precision;
    /**
     * Every entry in the static table uses negative and positive infinity for the bounds, so no
     * entry sets a finite range.
     */
    private double m_minValue;
    private double m_maxValue;

    /**
     * Raw map from a type-name String to a LonMarkFormatInfo, so readers must cast each value they
     * get. It is static and returned as-is by getFormatMap, so a put or remove made through that
     * reference changes what every later lookup sees.
     */
    private static HashMap m_lonFormatMap = new HashMap();

    /**
     * Runs once, at class load, before any lookup. Keys are matched as whole strings and the "#"
     * suffix is never parsed. For example, "SNVT_temp" with "US" gives "fahrenheit", while
     * "SNVT_temp#US_diff" with "US" gives "fahrenheit degrees". Adding the same key twice keeps
     * only the later entry.
     */
    static
    {
        m_lonFormatMap.put("SNVT_ppm", new LonMarkFormatInfo("parts per million", "parts per million", 2, Double.NEGATIVE_INFINITY,
            Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_btu_kilo", new LonMarkFormatInfo("kilobtu", "kilobtu", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_btu_mega", new LonMarkFormatInfo("megabtu", "megabtu", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_elec_kwh", new LonMarkFormatInfo("kilowatt hour", "kilowatt hour", 2, Double.NEGATIVE_INFINITY,
            Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_elec_kwh_f", new LonMarkFormatInfo("kilowatt hour", "kilowatt hour", 2, Double.NEGATIVE_INFINITY,
            Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_lux", new LonMarkFormatInfo("lux", "lux", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_time_hour", new LonMarkFormatInfo("hour", "hour", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_time_min", new LonMarkFormatInfo("minute", "minute", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_time_sec", new LonMarkFormatInfo("second", "second", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_amp", new LonMarkFormatInfo("ampere", "ampere", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_amp_c", new LonMarkFormatInfo("ampere", "ampere", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_amp_mil", new LonMarkFormatInfo("milliampere", "milliampere", 2, Double.NEGATIVE_INFINITY,
            Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_angle", new LonMarkFormatInfo("radian", "radian", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_angle_deg", new LonMarkFormatInfo("degrees angular", "degrees angular", 2, Double.NEGATIVE_INFINITY,
            Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_elec_whr", new LonMarkFormatInfo("watt hour", "watt hour", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap
            .put("SNVT_elec_whr_f", new LonMarkFormatInfo("watt hour", "watt hour", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_freq_hz", new LonMarkFormatInfo("hertz", "hertz", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_freq_kilohz", new LonMarkFormatInfo("kilohertz", "kilohertz", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_freq_milhz", new LonMarkFormatInfo("hertz", "hertz", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_grammage", new LonMarkFormatInfo("grams per square meter", "grams per square meter", 2, Double.NEGATIVE_INFINITY,
            Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_ph", new LonMarkFormatInfo("pH", "pH", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_power_kilo", new LonMarkFormatInfo("kilowatt", "kilowatt", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_res", new LonMarkFormatInfo("ohm", "ohm", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_res_kilo", new LonMarkFormatInfo("kilohm", "kilohm", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_rpm", new LonMarkFormatInfo("revolutions per minute", "revolutions per minute", 2, Double.NEGATIVE_INFINITY,
            Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_sound_db", new LonMarkFormatInfo("decibel", "decibel", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_turbidity", new LonMarkFormatInfo("nephelometric turbidity units", "nephelometric turbidity units", 2,
            Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_volt", new LonMarkFormatInfo("volt", "volt", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_volt_ac", new LonMarkFormatInfo("volt", "volt", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_volt_kilo", new LonMarkFormatInfo("kilovolt", "kilovolt", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_volt_mil", new LonMarkFormatInfo("millivolt", "millivolt", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_volt_dbmv", new LonMarkFormatInfo("db milliVolt", "db milliVolt", 2, Double.NEGATIVE_INFINITY,
            Double.POSITIVE_INFINITY));

        // From here on, many entries use different SI and US names, so the measurement passed to
        // getUnit changes the unit returned.
        m_lonFormatMap.put("SNVT_length_micr", new LonMarkFormatInfo("micrometer", "micrometer", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_lev_cont", new LonMarkFormatInfo("percent", "percent", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_lev_percent", new LonMarkFormatInfo("percent", "percent", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        // SNVT_temp_f and SNVT_temp have the same unit names, so both resolve to the same units.
        m_lonFormatMap.put("SNVT_temp_f", new LonMarkFormatInfo("celsius", "fahrenheit", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_temp", new LonMarkFormatInfo("celsius", "fahrenheit", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        // A "#US_diff" key holds the temperature-difference units for the same base type. A caller
        // has to build this key itself to get "fahrenheit degrees" instead of "fahrenheit".
        m_lonFormatMap.put("SNVT_temp#US_diff", new LonMarkFormatInfo("celsius degrees", "fahrenheit degrees", 2, Double.NEGATIVE_INFINITY,
            Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_temp_p", new LonMarkFormatInfo("celsius", "fahrenheit", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_temp_p#US_diff", new LonMarkFormatInfo("celsius degrees", "fahrenheit degrees", 2, Double.NEGATIVE_INFINITY,
            Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_temp_diff_p", new LonMarkFormatInfo("celsius degrees", "fahrenheit degrees", 2, Double.NEGATIVE_INFINITY,
            Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_temp_ror", new LonMarkFormatInfo("degrees celsius per minute", "degrees fahrenheit per minute", 2,
            Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        // The plain pressure key has inches of water as its US unit. The "#US_psi" key below keeps
        // the same SI unit but switches the US unit to pounds per square inch.
        m_lonFormatMap.put("SNVT_press", new LonMarkFormatInfo("kilopascal", "inches of water", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_press#US_psi", new LonMarkFormatInfo("kilopascal", "pounds per square inch", 2, Double.NEGATIVE_INFINITY,
            Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_press_p", new LonMarkFormatInfo("pascal", "inches of water", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_press_p#US_psi", new LonMarkFormatInfo("pascal", "pounds per square inch", 2, Double.NEGATIVE_INFINITY,
            Double.POSITIVE_INFINITY));
        // Keys with the UNVT prefix sit in the same map and are looked up the same way as SNVT
        // keys.
        m_lonFormatMap.put("UNVT_press_p#US_milli", new LonMarkFormatInfo("pascal", "milliinches of water", 2, Double.NEGATIVE_INFINITY,
            Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_flow", new LonMarkFormatInfo("liters per second", "cubic feet per minute", 2, Double.NEGATIVE_INFINITY,
            Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_flow_f", new LonMarkFormatInfo("liters per second", "cubic feet per minute", 2, Double.NEGATIVE_INFINITY,
            Double.POSITIVE_INFINITY));
        // Here the "#US_liq" suffix changes only the US unit, from cubic feet per minute to
        // gallons per second.
        m_lonFormatMap.put("SNVT_flow#US_liq", new LonMarkFormatInfo("liters per second", "gallons per second", 2, Double.NEGATIVE_INFINITY,
            Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_flow_p", new LonMarkFormatInfo("cubic meters per hour", "cubic feet per minute", 2, Double.NEGATIVE_INFINITY,
            Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_flow_mil", new LonMarkFormatInfo("milliliters per second", "ounces per second", 2, Double.NEGATIVE_INFINITY,
            Double.POSITIVE_INFINITY));
        // This "#SI_m3h" key is a full key in its own right. It has the same unit names as
        // SNVT_flow_p, not those of SNVT_flow.
        m_lonFormatMap.put("UNVT_flow#SI_m3h", new LonMarkFormatInfo("cubic meters per hour", "cubic feet per minute", 2, Double.NEGATIVE_INFINITY,
            Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_angle_vel", new LonMarkFormatInfo("radians per second", "revolutions per minute", 2, Double.NEGATIVE_INFINITY,
            Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_area", new LonMarkFormatInfo("square meter", "square foot", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_length", new LonMarkFormatInfo("meter", "foot", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_length_kilo", new LonMarkFormatInfo("kilometer", "mile", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_length_mil", new LonMarkFormatInfo("millimeter", "inch", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_mass", new LonMarkFormatInfo("gram", "ounce", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_mass_kilo", new LonMarkFormatInfo("kilogram", "pound", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_mass_mega", new LonMarkFormatInfo("metric ton", "short ton", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_mass_mil", new LonMarkFormatInfo("milligram", "ounce", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_power", new LonMarkFormatInfo("watt", "btus per hour", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_speed", new LonMarkFormatInfo("meters per second", "feet per second", 2, Double.NEGATIVE_INFINITY,
            Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_speed_mil", new LonMarkFormatInfo("millimeters per second", "feet per second", 2, Double.NEGATIVE_INFINITY,
            Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_vol", new LonMarkFormatInfo("liter", "cubic foot", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_vol_kilo", new LonMarkFormatInfo("kiloliter", "cubic foot", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        // The "#US_gal" variants keep the SI unit of their base key and change the US unit from
        // cubic foot to gallon.
        m_lonFormatMap.put("SNVT_vol_kilo#US_gal", new LonMarkFormatInfo("kiloliter", "gallon", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_vol_mil", new LonMarkFormatInfo("milliliter", "fluid ounce", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_vol#US_gal", new LonMarkFormatInfo("liter", "gallon", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_abs_humid", new LonMarkFormatInfo("grams of water per kilogram dry air", "grains of water per pound of dry air", 2,
            Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_enthalpy",
            new LonMarkFormatInfo("kilojoule per kilogram", "btu per pound", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("SNVT_density", new LonMarkFormatInfo("kilograms per cubic meter", "pounds per cubic foot", 2, Double.NEGATIVE_INFINITY,
            Double.POSITIVE_INFINITY));
        // UNVT_k_factor and "UNVT_k_factor#US" hold identical unit names. "#SI_cmh" changes only
        // the SI unit, to cubic meters per hour per sqrt pascal.
        m_lonFormatMap.put("UNVT_k_factor", new LonMarkFormatInfo("liters per second per sqrt pascal", "cubic feet per minute per sqrt inches of water",
            2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("UNVT_k_factor#US", new LonMarkFormatInfo("liters per second per sqrt pascal",
            "cubic feet per minute per sqrt inches of water", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        m_lonFormatMap.put("UNVT_k_factor#SI_cmh", new LonMarkFormatInfo("cubic meters per hour per sqrt pascal",
            "cubic feet per minute per sqrt inches of water", 2, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
    }

    /**
     * Returns the static map instance itself, not a copy. Its values are LonMarkFormatInfo objects
     * keyed by type-name strings.
     */
    public static HashMap getFormatMap()
    {
        return m_lonFormatMap;
    }

    public String getUnitNameSI()
    {
        return m_unitNameSI;
    }

    public String getUnitNameUS()
    {
        return m_unitNameUS;
    }

    public int getPrecision()
    {
        return m_precision;
    }

    public double getMinValue()
    {
        return m_minValue;
    }

    public double getMaxValue()
    {
        return m_maxValue;
    }

    /**
     * Picks the US or SI unit name based on the measurement string and asks BUnit.getUnit to
     * resolve it. For example, the "SNVT_length" entry with "us" resolves "foot" and with "SI"
     * resolves "meter".
     */
    public BUnit getUnit(final String measurement)
    {
        // The default result, returned when the measurement matches neither constant or when the
        // lookup throws.
        BUnit unit = BUnit.NULL;
        try {
            // The constant is the receiver here, so a null measurement makes equalsIgnoreCase
            // return false instead of throwing, and the method returns BUnit.NULL.
            if (US_MEASUREMENT.equalsIgnoreCase(measurement)) {
                // unit is assigned only after BUnit.getUnit returns, so an exception leaves the
                // BUnit.NULL default in place.
                unit = BUnit.getUnit(getUnitNameUS());
            } else if (SI_MEASUREMENT.equalsIgnoreCase(measurement)) {
                unit = BUnit.getUnit(getUnitNameSI());
            }
        } catch (UnitException e) {
            // Exceptions are printed and not rethrown, so callers see only the BUnit.NULL result
            // and must check for it themselves.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unit;
    }

    /**
     * Stores the five arguments unchanged. The static table uses this constructor to build every
     * map entry.
     */
    public LonMarkFormatInfo(String unitNameSI, String unitNameUS, int precision, double minValue, double maxValue)
    {
        m_unitNameSI = unitNameSI;
        m_unitNameUS = unitNameUS;
        m_precision = precision;
        m_minValue = minValue;
        m_maxValue = maxValue;
    }
}
