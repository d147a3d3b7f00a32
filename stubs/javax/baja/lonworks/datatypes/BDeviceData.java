/* Stand-in for Niagara's javax.baja.lonworks.datatypes.BDeviceData: the station's record of a LonWorks node (ids, address, state, table sizes); changes are reported to the owning device. */
package javax.baja.lonworks.datatypes;

import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.enums.BLonNodeState;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDeviceData extends BComponent
{
  public static final Property neuronId = newProperty(0, BNeuronId.DEFAULT, null);
  public BNeuronId getNeuronId() { return (BNeuronId)get(neuronId); }
  public void setNeuronId(BNeuronId v) { set(neuronId, v); }

  public static final Property programId = newProperty(0, BProgramId.DEFAULT, null);
  public BProgramId getProgramId() { return (BProgramId)get(programId); }
  public void setProgramId(BProgramId v) { set(programId, v); }

  public static final Property subnetNodeId = newProperty(0, BSubnetNode.DEFAULT, null);
  public BSubnetNode getSubnetNodeId() { return (BSubnetNode)get(subnetNodeId); }
  public void setSubnetNodeId(BSubnetNode v) { set(subnetNodeId, v); }

  public static final Property nodeState = newProperty(0, BLonNodeState.unknown, null);
  public BLonNodeState getNodeState() { return (BLonNodeState)get(nodeState); }
  public void setNodeState(BLonNodeState v) { set(nodeState, v); }

  public static final Property channelId = newProperty(0, 0, null);
  public int getChannelId() { return getInt(channelId); }

  /** Domain table entry (0 or 1) the station uses for this node. */
  public static final Property workingDomain = newProperty(0, 0, null);
  public int getWorkingDomain() { return getInt(workingDomain); }

  /** Hosted nodes run their application on a host processor, not on the Neuron. */
  public static final Property hosted = newProperty(0, false, null);
  public boolean getHosted() { return getBoolean(hosted); }
  public void setHosted(boolean v) { setBoolean(hosted, v); }

  public static final Property authenticate = newProperty(0, false, null);
  public boolean getAuthenticate() { return getBoolean(authenticate); }
  public void setAuthenticate(boolean v) { setBoolean(authenticate, v); }

  public static final Property bindingII = newProperty(0, false, null);
  public boolean getBindingII() { return getBoolean(bindingII); }
  public void setBindingII(boolean v) { setBoolean(bindingII, v); }

  public static final Property hasNodeObject = newProperty(0, false, null);
  public boolean getHasNodeObject() { return getBoolean(hasNodeObject); }
  public void setHasNodeObject(boolean v) { setBoolean(hasNodeObject, v); }

  public static final Property twoDomains = newProperty(0, true, null);
  public boolean getTwoDomains() { return getBoolean(twoDomains); }
  public void setTwoDomains(boolean v) { setBoolean(twoDomains, v); }

  public static final Property addressCount = newProperty(0, 15, null);
  public int getAddressCount() { return getInt(addressCount); }
  public void setAddressCount(int v) { setInt(addressCount, v); }

  public static final Property msgTagCount = newProperty(0, 0, null);
  public void setMsgTagCount(int v) { setInt(msgTagCount, v); }

  /** Node self-documentation string, e.g. "&3.4@0,3[2". */
  public static final Property selfDoc = newProperty(0, "", null);
  public String getSelfDoc() { return getString(selfDoc); }
  public void setSelfDoc(String v) { setString(selfDoc, v); }

  public static final Property aliasTable = newProperty(0, new BAliasTable(), null);
  public BAliasTable getAliasTable() { return (BAliasTable)get(aliasTable); }
  public void setAliasTable(BAliasTable v) { set(aliasTable, v); }

  public void changed(Property p, Context cx)
  {
    if (getParent() instanceof BLonDevice) ((BLonDevice)getParent()).deviceDataChanged(p, cx);
  }

  public static final Type TYPE = Sys.loadType(BDeviceData.class);
  public Type getType() { return TYPE; }
}
