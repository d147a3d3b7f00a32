/* Stand-in for Niagara's com.tridium.lonworks.util.NmUtil: network management of a node (state, domain, address, alias and nv config tables, reset, nv fetch and update) carried out on the node of the network's stand-in channel. */
package com.tridium.lonworks.util;

import java.util.ArrayList;
import java.util.List;

import javax.baja.driver.BIDeviceFolder;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonDeviceFolder;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.LonComm;
import javax.baja.lonworks.LonException;
import javax.baja.lonworks.datatypes.BDomainId;
import javax.baja.lonworks.datatypes.BNvConfigData;
import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.lonworks.enums.BLonConfigSourceEnum;
import javax.baja.lonworks.enums.BLonNodeState;
import javax.baja.lonworks.enums.BLonNvDirection;
import javax.baja.lonworks.enums.BLonServiceType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BSimple;

import com.tridium.lonworks.netmessages.QueryDomainResponse;
import com.tridium.lonworks.netmgmt.BLonNetmgmt;

import standin.lonworks.LonStandInDevice;

public class NmUtil
{
  /** The address network management uses for a node: its neuron id, which answers whatever the node's state. */
  public static BSimple getSendAddress(BLonDevice d) { return d.getNeuronIdAddress(); }

  /** The LonWorks devices of a network or device folder, in sub-folders too. */
  public static BLonDevice[] getLonDevices(BIDeviceFolder folder)
  {
    if (folder instanceof BLonNetwork) return ((BLonNetwork)folder).getLonDevices();
    List<BLonDevice> l = new ArrayList<>();
    collect((BComponent)folder, l);
    return l.toArray(new BLonDevice[0]);
  }

  private static void collect(BComponent c, List<BLonDevice> l)
  {
    for (BComponent k : c.getChildComponents())
    {
      if (k instanceof BLonDevice) l.add((BLonDevice)k);
      else if (k instanceof BLonDeviceFolder) collect(k, l);
    }
  }

  public static BLonNodeState getDeviceState(BLonDevice d) throws LonException { return node(d).getNodeState(); }

  public static void setDeviceState(BLonDevice d, BLonNodeState s) throws LonException { node(d).setNodeState(s); }

  /** Whether the node needs extended commands: the stand-in nodes never do. */
  public static boolean isExtended(BLonDevice d) throws LonException
  {
    node(d);
    return false;
  }

  public static QueryDomainResponse queryDomain(BLonDevice d, int index) throws LonException
  {
    Object[] e = node(d).queryDomain(index);
    return new QueryDomainResponse((BDomainId)e[0], (Integer)e[1], (Integer)e[2]);
  }

  /** Writes the network's domain with the device's subnet/node into domain entry 0 of the node. */
  public static void updateDomainTable(BLonNetmgmt netmgmt, BLonDevice d) throws LonException
  {
    BSubnetNode sn = d.getSubnetNodeAddress();
    node(d).updateDomain(0, netmgmt.getDomainId(), sn.getSubnetId(), sn.getNodeId());
  }

  public static void clearAddressTable(BLonDevice d) throws LonException { node(d).clearAddressTable(); }

  /** Clears the node's error status; the stand-in nodes keep none, so this only reaches the node. */
  public static void clearStatus(BLonDevice d) throws LonException { node(d); }

  public static void resetNode(BLonDevice d) throws LonException { node(d).reset(); }

  public static void setConfigSrc(BLonDevice d, BLonConfigSourceEnum s) throws LonException { node(d).setConfigSource(s); }

  public static BNvConfigData queryNvConfigData(BLonDevice d, int nvIndex) throws LonException { return node(d).queryNvConfig(nvIndex); }

  public static BNvConfigData queryNvConfigData(LonComm comm, BSubnetNode address, int nvIndex, boolean authenticate, boolean extended) throws LonException
  {
    return comm.node(address).queryNvConfig(nvIndex);
  }

  public static void updateNvConfig(BLonDevice d, int nvIndex, BNvConfigData c) throws LonException { node(d).updateNvConfig(nvIndex, c); }

  /** Unbinds nvs from index first up to last (or the node's last nv): the extended "initialize nv table" command. */
  public static void extNvInitialize(BLonDevice d, int first, char last) throws LonException
  {
    LonStandInDevice n = node(d);
    for (int i : n.getNvIndexes())
    {
      if (i < first || i > last) continue;
      BNvConfigData c = n.queryNvConfig(i);
      c.setUnbound(i);
      n.updateNvConfig(i, c);
    }
  }

  /** Clears the alias table: the extended "initialize alias table" command. */
  public static void extAliasInitialize(BLonDevice d, int first, char last) throws LonException
  {
    LonStandInDevice n = node(d);
    byte[] t = new byte[n.getAliasCount() * 7];
    java.util.Arrays.fill(t, (byte)0xFF);
    n.updateAliasTable(t);
  }

  /** Writes the device data's alias table to the node. */
  public static void updateAliasTable(BLonDevice d) throws LonException { node(d).updateAliasTable(d.getDeviceData().getAliasTable().getEntries()); }

  /** Network variable fetch by index. */
  public static byte[] fetchNv(LonComm comm, BSubnetNode address, int nvIndex, boolean authenticate) throws LonException
  {
    return comm.node(address).fetchNv(nvIndex);
  }

  /** Network variable update on a selector, sent to the node at address; an acknowledged update the node does not take fails. */
  public static void setNvValue(BSubnetNode address, LonComm comm, BLonNvDirection direction, int selector, BLonServiceType service, boolean authenticate, byte[] value) throws LonException
  {
    LonStandInDevice n = comm.node(address);
    if (n.getNodeState() != BLonNodeState.configOnline && n.getNodeState() != BLonNodeState.configOffline) throw new LonException("node " + address + " is " + n.getNodeState());
    if (!n.updateBySelector(selector, value) && service == BLonServiceType.acked) throw new LonException("no input on selector " + selector + " at " + address);
  }

  /** Pauses ms milliseconds (e.g. while a node changes state). */
  public static void wait(int ms)
  {
    try { Thread.sleep(ms); }
    catch (InterruptedException e) { Thread.currentThread().interrupt(); }
  }

  static LonStandInDevice node(BLonDevice d) { return d.lonComm().node(getSendAddress(d)); }
}
