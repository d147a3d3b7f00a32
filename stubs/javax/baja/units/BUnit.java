/* Stand-in for Niagara's javax.baja.units.BUnit: a unit of measure by name, with its symbol. */
package javax.baja.units;

import javax.baja.data.BIDataValue;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BUnit extends BSimple implements BIDataValue
{
  public static final BUnit NULL = new BUnit("null", "");
  public static final BUnit DEFAULT = NULL;

  public static BUnit getUnit(String name) { return UnitDatabase.getDefault().getUnit(name); }

  public static BUnit make(String name, String symbol) { return new BUnit(name, symbol); }

  private BUnit(String name, String symbol) { this.name = name; this.symbol = symbol; }

  public String getUnitName() { return name; }
  public String getSymbol() { return symbol; }
  public boolean isNull() { return this == NULL || name.equals("null"); }

  public String encodeToString() { return name; }
  public BObject decodeFromString(String s) { return getUnit(s.trim()); }

  public static final Type TYPE = Sys.loadType(BUnit.class);
  public Type getType() { return TYPE; }

  private final String name;
  private final String symbol;
}
