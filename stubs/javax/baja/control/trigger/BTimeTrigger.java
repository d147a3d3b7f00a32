/* Stand-in for Niagara's javax.baja.control.trigger.BTimeTrigger. */
package javax.baja.control.trigger;

public class BTimeTrigger extends javax.baja.sys.BComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BTimeTrigger.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
