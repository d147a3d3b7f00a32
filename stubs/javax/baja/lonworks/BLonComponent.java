/* Stand-in for Niagara's javax.baja.lonworks.BLonComponent. */
package javax.baja.lonworks;

public abstract class BLonComponent extends javax.baja.sys.BComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonComponent.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
