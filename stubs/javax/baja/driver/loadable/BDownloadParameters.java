/* Stand-in for Niagara's javax.baja.driver.loadable.BDownloadParameters. */
package javax.baja.driver.loadable;

public class BDownloadParameters extends javax.baja.sys.BStruct
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BDownloadParameters.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
