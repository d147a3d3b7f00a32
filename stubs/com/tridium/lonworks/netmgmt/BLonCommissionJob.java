/* Stand-in for Niagara's com.tridium.lonworks.netmgmt.BLonCommissionJob: writes the station's network image into nodes: program id check, offline, domain, address table, nv config, config source, reset, online, then postCommission on the device. */
package com.tridium.lonworks.netmgmt;

import javax.baja.job.JobCancelException;
import javax.baja.lonworks.AddressManager;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.LonException;
import javax.baja.lonworks.datatypes.BDeviceData;
import javax.baja.lonworks.datatypes.BNeuronId;
import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.lonworks.enums.BLonConfigSourceEnum;
import javax.baja.lonworks.enums.BLonNodeState;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.lonworks.datatypes.BCommissionParameter;
import com.tridium.lonworks.util.Neuron;
import com.tridium.lonworks.util.NmUtil;

public class BLonCommissionJob extends BLonNetmgmtJob
{
  public BLonCommissionJob() { }

  public BLonCommissionJob(BLonNetmgmt netMgmt, BCommissionParameter param)
  {
    super(netMgmt);
    this.param = param;
  }

  public void run()
  {
    try
    {
      BSubnetNode[] sns = param.getSubnetNodes();
      for (int i = 0; i < sns.length; i++)
      {
        myProgress(i * 100 / sns.length);
        BLonDevice d = lon.addressManager().getDeviceByAddress(sns[i]);
        if (d == null) { fatal("No device at " + sns[i]); continue; }
        BNeuronId id = param.getNeuronId();
        if (i == 0 && !id.isZero()) d.getDeviceData().setNeuronId(id);
        try
        {
          log().start(getClass().getSimpleName().substring(4) + " " + d.getName());
          commission(d);
          pass(d.getName() + " done");
        }
        catch (LonException e) { fatal(d.getName() + " failed", e); }
      }
      myProgress(100);
    }
    catch (JobCancelException e) { canceled(); }
    catch (Throwable t) { fatal("Failed", t); }
    end();
  }

  /** Commissions one device's node (addressed by its neuron id). */
  protected void commission(BLonDevice d) throws LonException
  {
    BDeviceData dd = d.getDeviceData();
    if (!Neuron.getProgramId(d).equals(dd.getProgramId())) throw new LonException("program id does not match");
    NmUtil.setDeviceState(d, BLonNodeState.configOffline);
    dd.set(BDeviceData.nodeState, BLonNodeState.configOffline, AddressManager.noDeviceChange);
    NmUtil.clearAddressTable(d);
    Neuron.updateConfigData(netMgmt, d);
    NmUtil.setConfigSrc(d, BLonConfigSourceEnum.cfgExternal);
    NmUtil.resetNode(d);
    NmUtil.setDeviceState(d, BLonNodeState.configOnline);
    dd.set(BDeviceData.nodeState, BLonNodeState.configOnline, AddressManager.noDeviceChange);
    d.pingOk();
    d.postCommission();
  }

  private BCommissionParameter param;

  public static final Type TYPE = Sys.loadType(BLonCommissionJob.class);
  public Type getType() { return TYPE; }
}
