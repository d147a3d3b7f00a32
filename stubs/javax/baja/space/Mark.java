/* Stand-in for Niagara's javax.baja.space.Mark: values marked for a transfer (copy, insert), with their names. */
package javax.baja.space;

public class Mark
{
  // Inserted by the workbench stand-in: components (or other values) marked for a transfer, each with a name.
  public Mark(javax.baja.sys.BObject value, String name)
  {
    this.values = new javax.baja.sys.BObject[] { value };
    this.names = new String[] { name };
  }

  public javax.baja.sys.BObject[] getValues() { return values.clone(); }
  public String[] getNames() { return names.clone(); }

  private final javax.baja.sys.BObject[] values;
  private final String[] names;
}
