/* Stand-in for Niagara's javax.baja.driver.util.BDescriptor. */
package javax.baja.driver.util;

public abstract class BDescriptor extends javax.baja.sys.BComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BDescriptor.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
