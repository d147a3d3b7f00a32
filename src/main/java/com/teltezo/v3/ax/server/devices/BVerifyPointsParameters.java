/*
 * Action argument type for point verification, registered as its own Baja type but adding nothing
 * to the inherited process parameters.
 */
package com.teltezo.v3.ax.server.devices;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BVerifyPointsParameters 
  extends BProcessPointsParameters
{
  public static final Type TYPE = Sys.loadType(BVerifyPointsParameters.class);
  @Override
  public Type getType() { return TYPE; }

}
