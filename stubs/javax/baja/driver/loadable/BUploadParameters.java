/* Stand-in for Niagara's javax.baja.driver.loadable.BUploadParameters: argument of an upload action. */
package javax.baja.driver.loadable;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUploadParameters extends BStruct
{
  public static final Property recursive = newProperty(0, true, null);
  /** Whether persistent (configuration) and transient (runtime) data are read. */
  public static final Property uploadPersistent = newProperty(0, true, null);
  public static final Property uploadTransient = newProperty(0, true, null);

  public BUploadParameters() { }
  public BUploadParameters(boolean recursive) { setRecursive(recursive); }

  public boolean getRecursive() { return getBoolean(recursive); }
  public void setRecursive(boolean v) { setBoolean(recursive, v, null); }
  public boolean getUploadPersistent() { return getBoolean(uploadPersistent); }
  public boolean getUploadTransient() { return getBoolean(uploadTransient); }

  public static final Type TYPE = Sys.loadType(BUploadParameters.class);
  public Type getType() { return TYPE; }
}
