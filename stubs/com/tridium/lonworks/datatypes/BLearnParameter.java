/* Stand-in for Niagara's com.tridium.lonworks.datatypes.BLearnParameter: what a learn of existing devices takes: which nodes and where to put them. */
package com.tridium.lonworks.datatypes;

import javax.baja.naming.BOrd;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLearnParameter extends BStruct
{
  /** The nodes were configured by another tool. */
  public static final Property unmanagedNetwork = newProperty(0, false, null);
  public void setUnmanagedNetwork(boolean v) { setBoolean(unmanagedNetwork, v); }

  public static final Property learnLinks = newProperty(0, false, null);
  public void setLearnLinks(boolean v) { setBoolean(learnLinks, v); }

  public static final Property uploadConfigData = newProperty(0, false, null);
  public void setUploadConfigData(boolean v) { setBoolean(uploadConfigData, v); }

  /** Where new devices go (network or device folder). */
  public static final Property container = newProperty(0, BOrd.NULL, null);
  public BOrd getContainer() { return (BOrd)get(container); }
  public void setContainer(BOrd v) { set(container, v); }

  /** "subnet/node,..." of the nodes to learn; empty for all discovered. */
  public static final Property subnetNodeArray = newProperty(0, "", null);
  public String getSubnetNodeArray() { return getString(subnetNodeArray); }
  public void setSubnetNodeArray(String v) { setString(subnetNodeArray, v); }

  public static final Type TYPE = Sys.loadType(BLearnParameter.class);
  public Type getType() { return TYPE; }
}
