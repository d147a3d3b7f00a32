/* Stand-in for Niagara's javax.baja.units.BUnitConversion: none, metric or english display of units. */
package javax.baja.units;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BUnitConversion extends BFrozenEnum
{
  public static final BUnitConversion none = new BUnitConversion(0);
  public static final BUnitConversion metric = new BUnitConversion(1);
  public static final BUnitConversion english = new BUnitConversion(2);
  public static final BUnitConversion DEFAULT = none;

  /** The unit a value in the given unit is shown in under this conversion. */
  public BUnit getDesiredUnit(BUnit u)
  {
    if (u == null || this == none) return u;
    String[] pairs = this == metric ? TO_METRIC : TO_ENGLISH;
    for (int i = 0; i < pairs.length; i += 2) if (pairs[i].equals(u.getUnitName())) return BUnit.getUnit(pairs[i + 1]);
    return u;
  }

  /**
   * Only the units named in these pairs change; Niagara's BUnitConversion maps many more units
   * than these.
   */
  private static final String[] TO_METRIC = { "fahrenheit", "celsius", "fahrenheit degrees", "celsius degrees", "inches of mercury", "kilopascal",
    "pounds per square inch", "kilopascal", "foot", "meter", "inch", "millimeter", "mile", "kilometer", "feet per second", "meters per second",
    "miles per hour", "kilometers per hour", "pound", "kilogram", "gallon", "liter", "cubic feet per minute", "cubic meters per hour", "btus per hour", "watt" };
  private static final String[] TO_ENGLISH = { "celsius", "fahrenheit", "celsius degrees", "fahrenheit degrees", "kilopascal", "inches of mercury",
    "meter", "foot", "millimeter", "inch", "kilometer", "mile", "meters per second", "feet per second", "kilometers per hour", "miles per hour",
    "kilogram", "pound", "liter", "gallon", "cubic meters per hour", "cubic feet per minute", "watt", "btus per hour" };

  private BUnitConversion(int o) { super(o); }

  public static final Type TYPE = Sys.loadType(BUnitConversion.class);
  public Type getType() { return TYPE; }
}
