/* Stand-in for Niagara's com.tridium.lonworks.datatypes.BDeviceEntry: one node found by discovery (or a device to match it with). */
package com.tridium.lonworks.datatypes;

import javax.baja.lonworks.datatypes.BNeuronId;
import javax.baja.lonworks.datatypes.BProgramId;
import javax.baja.lonworks.enums.BLonNodeState;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDeviceEntry extends BStruct
{
  public BDeviceEntry() { }

  public BDeviceEntry(String devName, BLonNodeState state, int subnet, int node, BNeuronId neuronId, BProgramId programId, int channelId, boolean authenticate)
  {
    this(devName, state, subnet, node, neuronId, programId, channelId, authenticate, 0);
  }

  public BDeviceEntry(String devName, BLonNodeState state, int subnet, int node, BNeuronId neuronId, BProgramId programId, int channelId, boolean authenticate, int workDomain)
  {
    setDevName(devName);
    set(BDeviceEntry.state, state);
    setInt(BDeviceEntry.subnet, subnet);
    setInt(BDeviceEntry.node, node);
    set(BDeviceEntry.neuronId, neuronId);
    set(BDeviceEntry.programId, programId);
    setInt(BDeviceEntry.channelId, channelId);
    setBoolean(BDeviceEntry.authenticate, authenticate);
    setInt(BDeviceEntry.workDomain, workDomain);
  }

  public static final Property devName = newProperty(0, "", null);
  public String getDevName() { return getString(devName); }
  public void setDevName(String v) { setString(devName, v); }

  public static final Property state = newProperty(0, BLonNodeState.unknown, null);
  public BLonNodeState getState() { return (BLonNodeState)get(state); }

  public static final Property subnet = newProperty(0, 0, null);
  public int getSubnet() { return getInt(subnet); }

  public static final Property node = newProperty(0, 0, null);
  public int getNode() { return getInt(node); }

  public static final Property neuronId = newProperty(0, BNeuronId.DEFAULT, null);
  public BNeuronId getNeuronId() { return (BNeuronId)get(neuronId); }

  public static final Property programId = newProperty(0, BProgramId.DEFAULT, null);
  public BProgramId getProgramId() { return (BProgramId)get(programId); }

  public static final Property channelId = newProperty(0, 0, null);
  public int getChannelId() { return getInt(channelId); }

  public static final Property authenticate = newProperty(0, false, null);
  public boolean getAuthenticate() { return getBoolean(authenticate); }

  public static final Property workDomain = newProperty(0, 0, null);

  public static final Type TYPE = Sys.loadType(BDeviceEntry.class);
  public Type getType() { return TYPE; }
}
