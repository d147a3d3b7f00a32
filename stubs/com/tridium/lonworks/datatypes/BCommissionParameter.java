/* Stand-in for Niagara's com.tridium.lonworks.datatypes.BCommissionParameter: devices (by subnet/node) to commission or replace, and an optional new neuron id. */
package com.tridium.lonworks.datatypes;

import javax.baja.lonworks.datatypes.BNeuronId;
import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCommissionParameter extends BStruct
{
  public BCommissionParameter() { }

  public BCommissionParameter(BSubnetNode[] nodes) { setNodes(nodes); }

  public BCommissionParameter(BSubnetNode node, boolean useServicePin)
  {
    setNodes(new BSubnetNode[] { node });
    setBoolean(servicePin, useServicePin);
  }

  public BCommissionParameter(BSubnetNode node, BNeuronId id, boolean useServicePin)
  {
    this(node, useServicePin);
    set(neuronId, id);
  }

  /** "subnet/node" addresses separated by commas. */
  public static final Property subnetNodes = newProperty(0, "", null);
  public BSubnetNode[] getSubnetNodes()
  {
    String s = getString(subnetNodes).trim();
    if (s.isEmpty()) return new BSubnetNode[0];
    String[] p = s.split(",");
    BSubnetNode[] a = new BSubnetNode[p.length];
    try { for (int i = 0; i < p.length; i++) a[i] = (BSubnetNode)BSubnetNode.DEFAULT.decodeFromString(p[i]); }
    catch (java.io.IOException e) { throw new IllegalStateException(e.getMessage()); }
    return a;
  }

  private void setNodes(BSubnetNode[] nodes) { setString(subnetNodes, com.tridium.lonworks.util.LonStringUtil.toString(nodes)); }

  /** Neuron id to give the (first) device; DEFAULT keeps the device's own. */
  public static final Property neuronId = newProperty(0, BNeuronId.DEFAULT, null);
  public BNeuronId getNeuronId() { return (BNeuronId)get(neuronId); }

  /** The device's neuron id is to be learned from a service pin. */
  public static final Property servicePin = newProperty(0, false, null);

  public static final Type TYPE = Sys.loadType(BCommissionParameter.class);
  public Type getType() { return TYPE; }
}
