/* Stand-in for Niagara's com.tridium.lonworks.util.selfdoc.SelfDoc: a node's self-documentation as read from the node: node string, nvs, alias table place. */
package com.tridium.lonworks.util.selfdoc;

import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.LonComm;
import javax.baja.lonworks.LonException;
import javax.baja.sys.BSimple;

import com.tridium.lonworks.util.Neuron;
import com.tridium.lonworks.util.NmUtil;

import standin.lonworks.LonStandInDevice;

public class SelfDoc
{
  public SelfDoc(BLonDevice device) throws LonException
  {
    this(device.lonComm(), NmUtil.getSendAddress(device), device.authenticate(), true, device.isExtended());
  }

  public SelfDoc(LonComm comm, BSimple address, boolean authenticate, boolean readNvs, boolean extended) throws LonException
  {
    LonStandInDevice n = comm.node(address);
    snvtPtr = Neuron.getSnvtPtr(comm, address, authenticate);
    node = new NodeSelfDoc(n.getSelfDoc());
    aliasCnt = n.getAliasCount();
    aliasOffset = n.getNvCount();
    int[] idx = readNvs ? n.getNvIndexes() : new int[0];
    nvDocs = new NvDoc[idx.length];
    for (int i = 0; i < idx.length; i++) nvDocs[i] = new NvDoc(idx[i], 1, n.isNvChangeable(idx[i]));
  }

  public NvDoc[] getNvDocs() { return nvDocs.clone(); }
  public NodeSelfDoc getNodeDoc() { return node; }
  public int getAliasCnt() { return aliasCnt; }

  /** Alias entries are numbered after the nvs. */
  public int getAliasOffset() { return aliasOffset; }

  /** Address of the node's SNVT self-identification table in its memory, 0xFFFF ((char)-1) when it has none. */
  public final int snvtPtr;
  /** Bytes of that table's header (none without a table). */
  public final int hdrLength = 0;

  private final NodeSelfDoc node;
  private final NvDoc[] nvDocs;
  private final int aliasCnt;
  private final int aliasOffset;
}
