/* Stand-in for Niagara's javax.baja.lonworks.datatypes.BImportParameters: options for building a dynamic device from its interface file. */
package javax.baja.lonworks.datatypes;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BImportParameters extends BStruct
{
  public BImportParameters() { }

  public BImportParameters(boolean removeExisting, boolean useLonObjects)
  {
    setBoolean(BImportParameters.removeExisting, removeExisting);
    setBoolean(BImportParameters.useLonObjects, useLonObjects);
  }

  /** Drop the nvs, ncis and objects built before. */
  public static final Property removeExisting = newProperty(0, false, null);

  /** Group the nvs under one BLonObject per functional block. */
  public static final Property useLonObjects = newProperty(0, true, null);
  public boolean getUseLonObjects() { return getBoolean(useLonObjects); }

  public static final Type TYPE = Sys.loadType(BImportParameters.class);
  public Type getType() { return TYPE; }
}
