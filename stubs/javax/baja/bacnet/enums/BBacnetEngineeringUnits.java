/* Stand-in for Niagara's javax.baja.bacnet.enums.BBacnetEngineeringUnits: BACnet unit numbers and their station units. */
package javax.baja.bacnet.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

public final class BBacnetEngineeringUnits extends BFrozenEnum
{
  /**
   * Only noUnits (95) is defined as a member here, unlike Niagara's enum, which has a member for
   * each standard BACnet unit number; the other numbers appear only as keys in the UNITS lookup
   * table below.
   */
  public static final BBacnetEngineeringUnits noUnits = new BBacnetEngineeringUnits(95);
  public static final BBacnetEngineeringUnits DEFAULT = noUnits;

  /** The station unit of a BACnet unit number; the null unit for numbers without one. */
  public static BUnit getNiagaraUnits(int bacnetUnit)
  {
    for (int i = 0; i < UNITS.length; i += 2)
      if (Integer.parseInt(UNITS[i]) == bacnetUnit) return BUnit.getUnit(UNITS[i + 1]);
    return BUnit.NULL;
  }

  private static final String[] UNITS = {
    "0", "square meter", "1", "square foot", "2", "milliampere", "3", "ampere", "4", "ohm", "5", "volt", "6", "kilovolt",
    "8", "volt ampere", "9", "kilovolt ampere", "15", "power factor", "16", "joule", "17", "kilojoule", "18", "watt hour",
    "19", "kilowatt hour", "20", "btu", "27", "hertz", "29", "percent relative humidity", "30", "millimeter", "31", "meter",
    "32", "inch", "33", "foot", "36", "lumen", "37", "lux", "38", "foot candle", "39", "kilogram", "40", "pound",
    "47", "watt", "48", "kilowatt", "49", "megawatt", "50", "btu per hour", "51", "horsepower", "52", "tons of refrigeration",
    "53", "pascal", "54", "kilopascal", "55", "bar", "56", "pounds per square inch", "58", "inches of water",
    "62", "celsius", "63", "kelvin", "64", "fahrenheit", "67", "year", "68", "month", "69", "week", "70", "day",
    "71", "hour", "72", "minute", "73", "second", "74", "meters per second", "75", "kilometers per hour",
    "76", "feet per second", "77", "feet per minute", "78", "miles per hour", "79", "cubic foot", "80", "cubic meter",
    "82", "liter", "83", "gallon", "84", "cubic feet per minute", "85", "cubic meters per second", "87", "liters per second",
    "88", "liters per minute", "89", "gallons per minute", "90", "degrees angular", "96", "parts per million",
    "97", "parts per billion", "98", "percent", "100", "per minute", "101", "per second", "104", "revolutions per minute",
  };

  private BBacnetEngineeringUnits(int o) { super(o); }

  public static final Type TYPE = Sys.loadType(BBacnetEngineeringUnits.class);
  public Type getType() { return TYPE; }
}
