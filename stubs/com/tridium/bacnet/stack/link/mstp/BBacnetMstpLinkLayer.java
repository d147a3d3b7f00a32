/* Stand-in for Niagara's com.tridium.bacnet.stack.link.mstp.BBacnetMstpLinkLayer: the MS/TP link of a port (serial port, station address, max master). */
package com.tridium.bacnet.stack.link.mstp;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Only holds the port name, station address and max master; nothing here opens a serial port.
 */
public class BBacnetMstpLinkLayer extends BComponent
{
  public static final Property portName = newProperty(0, "COM1", null);
  public static final Property mstpAddress = newProperty(0, 0, null);
  public static final Property maxMaster = newProperty(0, 127, null);

  public String getPortName() { return getString(portName); }
  public int getMstpAddress() { return getInt(mstpAddress); }
  public int getMaxMaster() { return getInt(maxMaster); }
  public void setMaxMaster(int v) { setInt(maxMaster, v); }

  public static final Type TYPE = Sys.loadType(BBacnetMstpLinkLayer.class);
  public Type getType() { return TYPE; }
}
