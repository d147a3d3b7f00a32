/*
 * Abstract parameter base for point processing with a generateLogFile switch, default false.
 * isUpdate tells an update run apart from others by its runtime type.
 */
package com.teltezo.v3.ax.server.devices;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BProcessPointsParameters
  extends BComponent
{
  public static final Property generateLogFile = newProperty(0, false, null);

  public boolean getGenerateLogFile()
  {
    return getBoolean(generateLogFile);
  }

  public void setGenerateLogFile(boolean v)
  {
    setBoolean(generateLogFile, v, null);
  }
  public static final Type TYPE = Sys.loadType(BProcessPointsParameters.class);

  public Type getType()
  {
    return TYPE; } 
  /**
   * Type.is also matches subtypes, so any subclass of BUpdatePointsParameters counts as an update.
   */
  public boolean isUpdate() { return getType().is(BUpdatePointsParameters.TYPE); } 
}
