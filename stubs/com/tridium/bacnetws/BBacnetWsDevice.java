/* Stand-in for Niagara's com.tridium.bacnetws.BBacnetWsDevice: a BACnet/WS device; the stand-in has no BACnet/WS server to upload from. */
package com.tridium.bacnetws;

import javax.baja.driver.BDevice;
import javax.baja.driver.loadable.BUploadParameters;
import javax.baja.sys.Action;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetWsDevice extends BDevice
{
  public static final Action upload = newAction(0, new BUploadParameters(), null);

  /** Nothing to read: no BACnet/WS server is reachable from the stand-in. */
  public void doUpload(BUploadParameters p, Context cx) throws Exception { }

  public static final Type TYPE = Sys.loadType(BBacnetWsDevice.class);
  public Type getType() { return TYPE; }
}
