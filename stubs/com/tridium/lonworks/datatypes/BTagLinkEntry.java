/* Stand-in for Niagara's com.tridium.lonworks.datatypes.BTagLinkEntry: one message tag connection: output tag of a device to input tag of another. */
package com.tridium.lonworks.datatypes;

import com.tridium.lonworks.enums.BLonLinkStatus;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTagLinkEntry extends BStruct
{
  public BTagLinkEntry() { }

  /** outputTag is "name (index)". */
  public BTagLinkEntry(BLonLinkStatus status, String outputDevice, String outputTag, String inputDevice, String inputTag)
  {
    set(linkStatus, status);
    setString(BTagLinkEntry.outputDevice, outputDevice);
    setString(BTagLinkEntry.outputTag, outputTag);
    setString(BTagLinkEntry.inputDevice, inputDevice);
    setString(BTagLinkEntry.inputTag, inputTag);
  }

  public static final Property linkStatus = newProperty(0, BLonLinkStatus.unbound, null);
  public BLonLinkStatus getLinkStatus() { return (BLonLinkStatus)get(linkStatus); }
  public void setLinkStatus(BLonLinkStatus v) { set(linkStatus, v); }

  public static final Property outputDevice = newProperty(0, "", null);
  public String getOutputDevice() { return getString(outputDevice); }

  public static final Property outputTag = newProperty(0, "", null);
  public String getOutputTag() { return getString(outputTag); }

  public static final Property inputDevice = newProperty(0, "", null);
  public String getInputDevice() { return getString(inputDevice); }

  public static final Property inputTag = newProperty(0, "", null);
  public String getInputTag() { return getString(inputTag); }

  public static final Type TYPE = Sys.loadType(BTagLinkEntry.class);
  public Type getType() { return TYPE; }
}
