/* Stand-in for Niagara's com.tridium.lonworks.netmgmt.BLonBindJob: makes the nodes' bindings follow the station's nv links (BLonLink): both ends of a link get one selector (output: plus an address table entry for the target), nvs no link uses any more are unbound, and a message tag connection is recorded as bound. */
package com.tridium.lonworks.netmgmt;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.baja.job.JobCancelException;
import javax.baja.lonworks.BINetworkVariable;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonLink;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.BNetworkVariable;
import javax.baja.lonworks.datatypes.BNvConfigData;
import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.lonworks.datatypes.BTagLinkEntry;
import com.tridium.lonworks.util.LonStringUtil;

import standin.lonworks.LonStandInDevice;

public class BLonBindJob extends BLonNetmgmtJob
{
  public BLonBindJob() { }

  /** which: selectors (comma separated) whose nvs are unbound when no link uses them; empty: every such nv. binds: rewrite links already bound too. */
  public BLonBindJob(BLonNetmgmt netMgmt, BString which, BTagLinkEntry tag, boolean binds)
  {
    super(netMgmt);
    this.selectors = which == null ? "" : which.getString();
    this.tag = tag;
    this.rebind = binds;
  }

  /** Binds the links of one device. */
  public BLonBindJob(BLonNetmgmt netMgmt, BLonDevice which, boolean binds)
  {
    super(netMgmt);
    this.device = which;
    this.rebind = binds;
  }

  public BLonBindJob(BLonNetmgmt netMgmt, BLonDevice which, boolean binds, boolean reserved) { this(netMgmt, which, binds); }

  public void run()
  {
    try
    {
      if (tag != null)
      {
        netMgmt.tagLinkBound(tag);
        pass("Bound " + tag.getOutputDevice() + ":" + tag.getOutputTag() + " to " + tag.getInputDevice() + ":" + tag.getInputTag());
      }
      else bindNvs();
      myProgress(100);
    }
    catch (JobCancelException e) { canceled(); }
    catch (Throwable t) { fatal("Bind failed", t); }
    end();
  }

  private void bindNvs()
  {
    BLonDevice[] scope = device != null ? new BLonDevice[] { device } : lon.getLonDevices();
    Set<BLonDevice> touched = new LinkedHashSet<>();
    Set<BINetworkVariable> linked = new HashSet<>();
    BLonLink[] links = links();
    for (int i = 0; i < links.length; i++)
    {
      myProgress(i * 80 / Math.max(1, links.length));
      BLonLink k = links[i];
      BValue s = k.getSourceComponent() == null ? null : k.getSourceComponent().get(k.getSourceSlotName());
      BValue t = k.getTargetComponent() == null ? null : k.getTargetComponent().get(k.getTargetSlotName());
      if (!(s instanceof BNetworkVariable) || !(t instanceof BNetworkVariable)) continue;
      BNetworkVariable src = (BNetworkVariable)s, tgt = (BNetworkVariable)t;
      if (device != null && device(src) != device && device(tgt) != device) continue;
      linked.add(src);
      linked.add(tgt);
      if (k.isBound(src) && !rebind) continue;
      bind(src, tgt);
      touched.add(device(src));
      touched.add(device(tgt));
      pass("Bound " + src.getSlotPath() + " to " + tgt.getSlotPath());
    }
    int[] only = LonStringUtil.toInts(selectors);
    for (BLonDevice d : scope)
      for (BINetworkVariable v : d.getNetworkVariables())
      {
        if (!(v instanceof BNetworkVariable) || linked.contains(v) || !v.getNvConfigData().isBoundNv()) continue;
        if (only.length > 0 && !contains(only, v.getNvConfigData().getSelector())) continue;
        BNvConfigData c = (BNvConfigData)v.getNvConfigData().newCopy(true);
        c.setUnbound(v.getNvIndex());
        write((BNetworkVariable)v, c);
        touched.add(d);
        pass("Unbound " + ((BNetworkVariable)v).getSlotPath());
      }
    for (BLonDevice d : touched) if (d != null) d.bindComplete();
  }

  /** Same selector on both ends; the output addresses the target's node. */
  private void bind(BNetworkVariable src, BNetworkVariable tgt)
  {
    BNvConfigData sc = (BNvConfigData)src.getNvConfigData().newCopy(true);
    BNvConfigData tc = (BNvConfigData)tgt.getNvConfigData().newCopy(true);
    int sel = sc.isBoundNv() ? sc.getSelector() : tc.isBoundNv() ? tc.getSelector() : freeSelector();
    sc.setSelector(sel);
    tc.setSelector(sel);
    BLonDevice td = device(tgt);
    if (node(device(src)) != null && td != null) sc.setAddrIndex(addressEntry(node(device(src)), td.getSubnetNodeAddress()));
    write(src, sc);
    write(tgt, tc);
  }

  /** The station's copy first, then the node's (nvs of the station itself have no node). */
  private void write(BNetworkVariable nv, BNvConfigData c)
  {
    nv.set(BNetworkVariable.nvConfigData, c, BLonNetwork.lonNoWrite);
    LonStandInDevice n = node(device(nv));
    if (n != null) n.updateNvConfig(nv.getNvIndex(), c);
  }

  private static int addressEntry(LonStandInDevice n, BSubnetNode target)
  {
    BSubnetNode[] t = n.getAddressTable();
    int free = -1;
    for (int i = 0; i < t.length; i++)
    {
      if (target.equals(t[i])) return i;
      if (t[i] == null && free < 0) free = i;
    }
    if (free < 0) throw new javax.baja.lonworks.LonException("address table full");
    n.setAddressEntry(free, target);
    return free;
  }

  /** The lowest selector no nv of the network uses. */
  private int freeSelector()
  {
    Set<Integer> used = new HashSet<>();
    for (BLonDevice d : lon.getLonDevices()) for (BINetworkVariable v : d.getNetworkVariables()) if (v != null) used.add(v.getNvConfigData().getSelector());
    for (BLonLink k : links())
    {
      BValue s = k.getSourceComponent() == null ? null : k.getSourceComponent().get(k.getSourceSlotName());
      if (s instanceof BINetworkVariable) used.add(((BINetworkVariable)s).getNvConfigData().getSelector());
    }
    int s = 0;
    while (used.contains(s)) s++;
    return s;
  }

  private BLonLink[] links()
  {
    java.util.List<BLonLink> l = new java.util.ArrayList<>();
    collect(lon, l);
    return l.toArray(new BLonLink[0]);
  }

  private static void collect(BComponent c, java.util.List<BLonLink> l)
  {
    for (BLonLink k : c.getChildren(BLonLink.class)) if (!k.getMessageTag()) l.add(k);
    for (BComponent k : c.getChildComponents()) collect(k, l);
  }

  private static BLonDevice device(BComponent c)
  {
    BComplex p = c;
    while (p != null && !(p instanceof BLonDevice)) p = p.getParent();
    return (BLonDevice)p;
  }

  private static LonStandInDevice node(BLonDevice d)
  {
    return d == null || d.isLocal() ? null : d.lonComm().node(d.getNeuronIdAddress());
  }

  private static boolean contains(int[] a, int v)
  {
    for (int i : a) if (i == v) return true;
    return false;
  }

  private String selectors = "";
  private BTagLinkEntry tag;
  private BLonDevice device;
  private boolean rebind;

  public static final Type TYPE = Sys.loadType(BLonBindJob.class);
  public Type getType() { return TYPE; }
}
