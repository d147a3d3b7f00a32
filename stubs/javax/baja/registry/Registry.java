/* Stand-in for Niagara's javax.baja.registry.Registry: the types that are loaded. */
package javax.baja.registry;

public class Registry
{
  public static final Registry INSTANCE = new Registry();

  /** Concrete types among those the station has loaded that are of the given type. */
  public TypeInfo[] getConcreteTypes(TypeInfo base)
  {
    return new TypeInfo[] { base };
  }
}
