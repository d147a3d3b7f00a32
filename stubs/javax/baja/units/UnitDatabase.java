/* Stand-in for Niagara's javax.baja.units.UnitDatabase: the units known by name. */
package javax.baja.units;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UnitDatabase
{
  public static UnitDatabase getDefault() { return INSTANCE; }

  public BUnit getUnit(String name)
  {
    if (name == null || name.equals("null") || name.isEmpty()) return BUnit.NULL;
    return units.computeIfAbsent(name, n -> BUnit.make(n, n));
  }

  private static final UnitDatabase INSTANCE = new UnitDatabase();
  private final Map<String, BUnit> units = new ConcurrentHashMap<>();
}
