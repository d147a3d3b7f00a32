/* Stand-in for Niagara's com.tridium.bacnet.stack.network.BBacnetNetworkLayer: the station's network ports (one MS/TP port by default). */
package com.tridium.bacnet.stack.network;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetNetworkLayer extends BComponent
{
  public static final Property mstpPort = newProperty(0, new BNetworkPort(), null);

  public static final Type TYPE = Sys.loadType(BBacnetNetworkLayer.class);
  public Type getType() { return TYPE; }
}
