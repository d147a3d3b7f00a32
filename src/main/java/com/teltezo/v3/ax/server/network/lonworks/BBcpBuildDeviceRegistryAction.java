/*
 * An action that takes no parameter and returns a string: it builds a device registry and gives
 * back its encoded text. The target component and argument are ignored.
 */
package com.teltezo.v3.ax.server.network.lonworks;

import com.teltezo.v3.ax.server.datatypes.BcpLonException;

import javax.baja.sys.BAction;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBcpBuildDeviceRegistryAction
  extends BAction
{
  public Type getParameterType()
  {
     return null;
  }
  public Type getReturnType()
  {
     return BString.TYPE;
  }
  public BValue getParameterDefault()
  {
     return null;
  }

  public BValue invoke(BComponent target, BValue arg)
    throws BcpLonException
  {
	// Each call builds a new registry through make() and encodes it. A BcpLonException raised
	// along the way propagates out of invoke.
	return BString.make(LonDeviceRegistry.make().encodeToString());
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBcpBuildDeviceRegistryAction.class);

  public static final String NAME = "bcpBuildRegistryAction";
}
