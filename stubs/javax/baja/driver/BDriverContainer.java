/* Stand-in for Niagara's javax.baja.driver.BDriverContainer. */
package javax.baja.driver;

public class BDriverContainer extends javax.baja.sys.BComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BDriverContainer.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
