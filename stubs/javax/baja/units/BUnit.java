/* Stand-in for Niagara's javax.baja.units.BUnit: a unit of measure by name, with its symbol, dimension and linear conversion to the dimension's base unit. */
package javax.baja.units;

import javax.baja.data.BIDataValue;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BUnit extends BSimple implements BIDataValue
{
  public static final BUnit NULL = new BUnit("null", "", "", "", 1, 0);
  public static final BUnit DEFAULT = NULL;

  public static BUnit getUnit(String name) { return UnitDatabase.getUnit(name); }

  BUnit(String name, String symbol, String dimension, String quantity, double scale, double offset)
  {
    this.name = name;
    this.symbol = symbol;
    this.dimension = dimension;
    this.quantity = quantity;
    this.scale = scale;
    this.offset = offset;
  }

  public String getUnitName() { return name; }
  public String getSymbol() { return symbol; }
  /** The physical dimension (e.g. "K" for temperatures and temperature differences alike). */
  public String getDimension() { return dimension; }
  public boolean isNull() { return this == NULL || name.equals("null"); }

  public boolean isConvertible(BUnit to) { return !isNull() && !to.isNull() && dimension.equals(to.dimension); }

  public double convertTo(BUnit to, double v)
  {
    if (!isConvertible(to)) throw new UnitException(name + " -> " + to.name);
    double r = (v * scale + offset - to.offset) / to.scale;
    return Double.isNaN(r) || Double.isInfinite(r) ? r : new java.math.BigDecimal(r).round(new java.math.MathContext(12)).doubleValue();
  }

  public String encodeToString() { return name; }
  public BObject decodeFromString(String s) { return getUnit(s.trim()); }

  final String name, symbol, dimension, quantity;
  final double scale, offset;

  public static final Type TYPE = Sys.loadType(BUnit.class);
  public Type getType() { return TYPE; }
}
