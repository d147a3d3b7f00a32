/* Stand-in for Niagara's com.tridium.lonworks.util.Neuron: what network management reads from and writes to a node's Neuron chip. */
package com.tridium.lonworks.util;

import javax.baja.lonworks.AddressManager;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.LonComm;
import javax.baja.lonworks.LonException;
import javax.baja.lonworks.datatypes.BDeviceData;
import javax.baja.lonworks.datatypes.BNeuronId;
import javax.baja.lonworks.datatypes.BProgramId;
import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.sys.BSimple;

import com.tridium.lonworks.netmgmt.BLonNetmgmt;

import standin.lonworks.LonStandInDevice;

public class Neuron
{
  /** Checks that the node answers as the device is configured (with or without authentication). */
  public static void verifyAuthenticate(BLonDevice d) throws LonException { NmUtil.node(d); }

  public static BProgramId getProgramId(BLonDevice d) throws LonException { return NmUtil.node(d).getProgramId(); }

  public static BNeuronId getNeuronId(BLonDevice d) throws LonException { return NmUtil.node(d).getNeuronId(); }

  public static int getNvCount(BLonDevice d) throws LonException { return NmUtil.node(d).getNvCount(); }

  public static int getAliasCount(BLonDevice d) throws LonException { return NmUtil.node(d).getAliasCount(); }

  /** Copies what the node reports about itself (program id, self-documentation, table sizes) into the device data. */
  public static void uploadDeviceData(BLonDevice d) throws LonException
  {
    LonStandInDevice n = NmUtil.node(d);
    BDeviceData dd = d.getDeviceData();
    update(dd, BDeviceData.programId, n.getProgramId());
    update(dd, BDeviceData.selfDoc, javax.baja.sys.BString.make(n.getSelfDoc()));
    update(dd, BDeviceData.addressCount, javax.baja.sys.BInteger.make(n.getAddressTable().length));
    if (dd.getAliasTable().getAliasCount() != n.getAliasCount()) dd.getAliasTable().setAliasCount(n.getAliasCount());
  }

  private static void update(BDeviceData dd, javax.baja.sys.Property p, javax.baja.sys.BValue v)
  {
    if (!v.equals(dd.get(p))) dd.set(p, v, AddressManager.noDeviceChange);
  }

  /** Writes the network image of the device (domain entry, nv config of its nvs and ncis) to the node. */
  public static void updateConfigData(BLonNetmgmt netmgmt, BLonDevice d) throws LonException
  {
    LonStandInDevice n = NmUtil.node(d);
    BSubnetNode sn = d.getSubnetNodeAddress();
    n.updateDomain(0, netmgmt.getDomainId(), sn.getSubnetId(), sn.getNodeId());
    for (javax.baja.lonworks.BINetworkVariable v : d.getNetworkVariables())
      if (v != null && contains(n, v.getNvIndex())) n.updateNvConfig(v.getNvIndex(), v.getNvConfigData());
  }

  private static boolean contains(LonStandInDevice n, int nvIndex)
  {
    for (int i : n.getNvIndexes()) if (i == nvIndex) return true;
    return false;
  }

  /** Address of the node's SNVT self-identification table; the stand-in nodes keep none in memory: 0xFFFF. */
  public static int getSnvtPtr(LonComm comm, BSimple address, boolean authenticate) throws LonException
  {
    comm.node(address);
    return 0xFFFF;
  }

  /** Writes len bytes of data into the node's memory at address (mode: absolute). */
  public static void writeMemory(int mode, BLonDevice d, int address, int len, byte[] data) throws LonException
  {
    byte[] b = new byte[len];
    System.arraycopy(data, 0, b, 0, len);
    NmUtil.node(d).writeMemory(address, b);
  }
}
