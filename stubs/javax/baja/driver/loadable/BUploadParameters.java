/* Stand-in for Niagara's javax.baja.driver.loadable.BUploadParameters. */
package javax.baja.driver.loadable;

public class BUploadParameters extends javax.baja.sys.BStruct
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BUploadParameters.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
