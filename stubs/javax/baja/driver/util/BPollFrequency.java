/* Stand-in for Niagara's javax.baja.driver.util.BPollFrequency. */
package javax.baja.driver.util;

public final class BPollFrequency extends javax.baja.sys.BFrozenEnum
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BPollFrequency.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  private BPollFrequency(int o) { super(o); }
}
