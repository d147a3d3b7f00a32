/* Stand-in for Niagara's javax.baja.units.UnitDatabase: the units the module names (name, symbol, quantity, dimension, scale and offset to the base unit); other names make a unit of their own dimension. */
package javax.baja.units;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds only the units in TABLE, far fewer than Niagara's unit database.
 */
public class UnitDatabase
{
  public static UnitDatabase getDefault() { return INSTANCE; }

  public static BUnit getUnit(String name)
  {
    if (name == null || name.equals("null") || name.isEmpty()) return BUnit.NULL;
    // An unknown name gets a new unit with scale 1 and a dimension of its own, so it converts only
    // to itself; Niagara's database throws UnitException for a name it does not hold.
    return units.computeIfAbsent(name, n -> new BUnit(n, n, "(" + n + ")", n, 1, 0));
  }

  public Quantity getQuantity(BUnit unit) { return new Quantity(unit.quantity); }

  /** A named kind of measure ("temperature", "temperature differential" ...). */
  public static final class Quantity
  {
    Quantity(String name) { this.name = name; }
    public String getName() { return name; }
    private final String name;
  }

  // name | symbol | quantity | dimension | scale | offset  (value in base unit = v * scale + offset)
  private static final String[] TABLE = {
    "celsius|°C|temperature|K|1|273.15", "fahrenheit|°F|temperature|K|0.5555555555555556|255.37222222222223", "kelvin|K|temperature|K|1|0",
    "celsius degrees|Δ°C|temperature differential|K|1|0", "fahrenheit degrees|Δ°F|temperature differential|K|0.5555555555555556|0",
    "degrees celsius per minute|°C/min|temperature rate|K/s|0.016666666666666666|0", "degrees fahrenheit per minute|°F/min|temperature rate|K/s|0.009259259259259259|0",
    "second|s|time|s|1|0", "millisecond|ms|time|s|0.001|0", "minute|min|time|s|60|0", "hour|h|time|s|3600|0", "day|d|time|s|86400|0",
    "percent|%|percent|1|0.01|0", "parts per million|ppm|concentration|1|0.000001|0",
    "pascal|Pa|pressure|Pa|1|0", "kilopascal|kPa|pressure|Pa|1000|0", "inches of water|inH2O|pressure|Pa|249.08891|0",
    "milliinches of water|minH2O|pressure|Pa|0.24908891|0", "inches of mercury|inHg|pressure|Pa|3386.389|0", "pounds per square inch|psi|pressure|Pa|6894.757|0",
    "meter|m|length|m|1|0", "kilometer|km|length|m|1000|0", "millimeter|mm|length|m|0.001|0", "micrometer|µm|length|m|0.000001|0",
    "foot|ft|length|m|0.3048|0", "inch|in|length|m|0.0254|0", "mile|mi|length|m|1609.344|0",
    "square meter|m²|area|m2|1|0", "square foot|ft²|area|m2|0.09290304|0",
    "cubic foot|ft³|volume|m3|0.028316846592|0", "liter|l|volume|m3|0.001|0", "milliliter|ml|volume|m3|0.000001|0", "kiloliter|kl|volume|m3|1|0",
    "gallon|gal|volume|m3|0.003785411784|0", "fluid ounce|fl oz|volume|m3|0.0000295735295625|0",
    "cubic feet per minute|cfm|volumetric flow|m3/s|0.0004719474432|0", "cubic meters per hour|m³/h|volumetric flow|m3/s|0.0002777777777777778|0",
    "liters per second|l/s|volumetric flow|m3/s|0.001|0", "milliliters per second|ml/s|volumetric flow|m3/s|0.000001|0", "gallons per second|gal/s|volumetric flow|m3/s|0.003785411784|0",
    "meters per second|m/s|velocity|m/s|1|0", "feet per second|ft/s|velocity|m/s|0.3048|0", "millimeters per second|mm/s|velocity|m/s|0.001|0",
    "kilometers per hour|km/h|velocity|m/s|0.2777777777777778|0", "miles per hour|mph|velocity|m/s|0.44704|0",
    "kilogram|kg|mass|kg|1|0", "gram|g|mass|kg|0.001|0", "milligram|mg|mass|kg|0.000001|0", "pound|lb|mass|kg|0.45359237|0", "ounce|oz|mass|kg|0.028349523125|0",
    "metric ton|t|mass|kg|1000|0", "short ton|ton|mass|kg|907.18474|0", "ounces per second|oz/s|mass flow|kg/s|0.028349523125|0",
    "watt hour|Wh|energy|J|3600|0", "kilowatt hour|kWh|energy|J|3600000|0", "kilobtu|kBtu|energy|J|1055055.85|0", "megabtu|MBtu|energy|J|1055055850|0",
    "watt|W|power|W|1|0", "kilowatt|kW|power|W|1000|0", "btus per hour|Btu/h|power|W|0.29307107|0",
    "ampere|A|electric current|A|1|0", "milliampere|mA|electric current|A|0.001|0", "volt|V|electric potential|V|1|0", "millivolt|mV|electric potential|V|0.001|0",
    "kilovolt|kV|electric potential|V|1000|0", "ohm|Ω|electric resistance|ohm|1|0", "kilohm|kΩ|electric resistance|ohm|1000|0",
    "hertz|Hz|frequency|Hz|1|0", "kilohertz|kHz|frequency|Hz|1000|0", "lux|lx|illuminance|lx|1|0",
    "radian|rad|angle|rad|1|0", "degrees angular|°|angle|rad|0.017453292519943295|0",
    "radians per second|rad/s|angular velocity|rad/s|1|0", "revolutions per minute|rpm|angular velocity|rad/s|0.10471975511965977|0",
    "kilograms per cubic meter|kg/m³|density|kg/m3|1|0", "pounds per cubic foot|lb/ft³|density|kg/m3|16.01846337|0",
    "kilojoule per kilogram|kJ/kg|enthalpy|J/kg|1000|0", "btu per pound|Btu/lb|enthalpy|J/kg|2326|0",
    "grams of water per kilogram dry air|g/kg|humidity ratio|kg/kg|0.001|0", "grains of water per pound of dry air|gr/lb|humidity ratio|kg/kg|0.00014285714285714287|0",
    "grams per square meter|g/m²|surface density|kg/m2|0.001|0",
    "liters per second per sqrt pascal|l/s/√Pa|flow coefficient|kfactor|0.001|0", "cubic meters per hour per sqrt pascal|m³/h/√Pa|flow coefficient|kfactor|0.0002777777777777778|0",
    "cubic feet per minute per sqrt inches of water|cfm/√inH2O|flow coefficient|kfactor|0.00002990340|0",
    "decibel|dB|sound level|dB|1|0", "db milliVolt|dBmV|signal level|dBmV|1|0", "pH|pH|acidity|pH|1|0", "nephelometric turbidity units|NTU|turbidity|NTU|1|0" };

  private static final Map<String, BUnit> units = new ConcurrentHashMap<>();
  static
  {
    for (String row : TABLE)
    {
      String[] f = row.split("\\|");
      units.put(f[0], new BUnit(f[0], f[1], f[3], f[2], Double.parseDouble(f[4]), Double.parseDouble(f[5])));
    }
  }

  private static final UnitDatabase INSTANCE = new UnitDatabase();
}
