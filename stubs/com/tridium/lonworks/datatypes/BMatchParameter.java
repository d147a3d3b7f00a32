/* Stand-in for Niagara's com.tridium.lonworks.datatypes.BMatchParameter: a station device (by subnet/node) to match with a discovered node. */
package com.tridium.lonworks.datatypes;

import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMatchParameter extends BStruct
{
  public BMatchParameter() { }

  public BMatchParameter(BSubnetNode node, BDeviceEntry entry)
  {
    set(subnetNode, node);
    set(BMatchParameter.entry, entry.newCopy(true));
  }

  public static final Property subnetNode = newProperty(0, BSubnetNode.DEFAULT, null);
  public BSubnetNode getSubnetNode() { return (BSubnetNode)get(subnetNode); }

  public static final Property entry = newProperty(0, new BDeviceEntry(), null);
  public BDeviceEntry getEntry() { return (BDeviceEntry)get(entry); }

  public static final Type TYPE = Sys.loadType(BMatchParameter.class);
  public Type getType() { return TYPE; }
}
