/* Stand-in for Niagara's com.tridium.lonworks.netmgmt.BLonDiscoverJob: finds the nodes on the network's channel, fills the discovery table and fires deviceDiscoveryUpdated; with a learn parameter it also adds a device for each node the station lacks. */
package com.tridium.lonworks.netmgmt;

import javax.baja.job.JobCancelException;
import javax.baja.lonworks.BDynamicDevice;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.datatypes.BDeviceData;
import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.lonworks.datatypes.BDeviceEntry;
import com.tridium.lonworks.datatypes.BDeviceEntryTable;
import com.tridium.lonworks.datatypes.BLearnParameter;

import standin.lonworks.LonStandInDevice;

public class BLonDiscoverJob extends BLonNetmgmtJob
{
  public BLonDiscoverJob() { }

  public BLonDiscoverJob(BLonNetmgmt netMgmt) { super(netMgmt); }

  public BLonDiscoverJob(BLonNetmgmt netMgmt, BLearnParameter learn)
  {
    super(netMgmt);
    this.learn = learn;
  }

  public void run()
  {
    try
    {
      BDeviceEntryTable table = netMgmt.getDeviceDiscoverTable();
      table.clearEntries();
      LonStandInDevice[] nodes = lon.lonComm().channel().getDevices();
      for (int i = 0; i < nodes.length; i++)
      {
        myProgress(i * 90 / Math.max(1, nodes.length));
        LonStandInDevice n = nodes[i];
        if (!n.isReachable()) continue;
        BSubnetNode sn = n.addressIn(netMgmt.getDomainId());
        if (sn == null) sn = BSubnetNode.DEFAULT;
        BLonDevice known = lon.addressManager().getDeviceByAddress(n.getNeuronId());
        table.addEntry(new BDeviceEntry(known == null ? "" : known.getName(), n.getNodeState(), sn.getSubnetId(), sn.getNodeId(), n.getNeuronId(), n.getProgramId(), 0, false));
        status("Found " + n.getNeuronId() + " at " + sn);
        if (learn != null && known == null && wanted(sn)) add(n, sn);
      }
      netMgmt.fireDeviceDiscoveryUpdated();
      if (learn != null) netMgmt.fire(BLonNetmgmt.learnComplete, null, null);
      myProgress(100);
    }
    catch (JobCancelException e) { canceled(); }
    catch (Throwable t) { fatal("Discovery failed", t); }
    end();
  }

  private boolean wanted(BSubnetNode sn)
  {
    String list = learn.getSubnetNodeArray().trim();
    if (list.isEmpty()) return true;
    for (String s : list.split(",")) if (s.trim().equals(sn.toString())) return true;
    return false;
  }

  private void add(LonStandInDevice n, BSubnetNode sn)
  {
    BComponent container = lon;
    try { container = (BComponent)learn.getContainer().get(); } catch (RuntimeException e) { }
    BDynamicDevice d = new BDynamicDevice();
    BDeviceData dd = d.getDeviceData();
    dd.setNeuronId(n.getNeuronId());
    dd.setProgramId(n.getProgramId());
    dd.setSubnetNodeId(sn);
    dd.setNodeState(n.getNodeState());
    dd.setSelfDoc(n.getSelfDoc());
    container.add("LonDevice" + n.getNeuronId().toString().replace(" ", ""), d);
    d.learnNv();
    pass("Learned " + d.getName());
  }

  private BLearnParameter learn;

  public static final Type TYPE = Sys.loadType(BLonDiscoverJob.class);
  public Type getType() { return TYPE; }
}
