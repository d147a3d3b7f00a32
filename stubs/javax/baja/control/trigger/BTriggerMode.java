/* Stand-in for Niagara's javax.baja.control.trigger.BTriggerMode. */
package javax.baja.control.trigger;

public abstract class BTriggerMode extends javax.baja.sys.BStruct
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BTriggerMode.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
