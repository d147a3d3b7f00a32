/* Stand-in for Niagara's com.tridium.lonworks.netmgmt.BLonChangeNvTypeJob: changes the type of changeable nvs: the type config property (SCPTnvType fields) is written, the node's nv takes the new length and the station's nv the new data. */
package com.tridium.lonworks.netmgmt;

import javax.baja.job.JobCancelException;
import javax.baja.lonworks.BLonComponent;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.BNetworkVariable;
import javax.baja.lonworks.enums.BLonNvTypeCategoryEnum;
import javax.baja.lonworks.londata.BLonData;
import javax.baja.lonworks.util.SnvtUtil;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.lonworks.datatypes.BChangeNvTypeParameter;
import com.tridium.lonworks.util.LonStringUtil;

public class BLonChangeNvTypeJob extends BLonNetmgmtJob
{
  public BLonChangeNvTypeJob() { }

  public BLonChangeNvTypeJob(BLonDevice device, BChangeNvTypeParameter param, BChangeNvTypeAction action)
  {
    super(device.getLonNetwork());
    this.device = device;
    this.param = param;
  }

  public void run()
  {
    try
    {
      device.checkChangeNvType();
      BValue t = param.getNvTypeScpt().isEmpty() ? null : device.get(param.getNvTypeScpt());
      if (t instanceof BLonComponent) writeType((BLonComponent)t);
      for (int i : LonStringUtil.toInts(param.getNvIndex()))
      {
        myProgress(50);
        device.lonComm().node(device.getNeuronIdAddress()).changeNvLength(i, param.getTypeLength());
        BNetworkVariable nv = device.getNetworkVariable(i);
        BLonData d = param.getTypeScope() == 0 ? SnvtUtil.getLonData(param.getTypeIndex()) : null;
        if (nv != null && d != null)
        {
          nv.setData(d);
          nv.getNvProps().setSnvtType(param.getTypeIndex());
        }
        pass("Changed type of nv " + i);
      }
      myProgress(100);
    }
    catch (JobCancelException e) { canceled(); }
    catch (Throwable e) { fatal("Change nv type failed", e); }
    device.changeNvTypeComplete();
    end();
  }

  private void writeType(BLonComponent c)
  {
    byte[] pid = param.getTypeProgramId().getByteArray();
    for (int i = 0; i < 8; i++) c.setLonFloat("typeProgramID" + i, pid[i] & 0xFF, BLonNetwork.lonNoWrite);
    c.setLonFloat("typeScope", param.getTypeScope(), BLonNetwork.lonNoWrite);
    c.setLonFloat("typeIndex", param.getTypeIndex(), BLonNetwork.lonNoWrite);
    c.setLonEnum("typeCategory", BLonNvTypeCategoryEnum.make(param.getTypeCategory()), BLonNetwork.lonNoWrite);
    c.setLonFloat("typeLength", param.getTypeLength(), BLonNetwork.lonNoWrite);
    c.setLonFloat("scalingFactorA", param.getScalingFactorA(), BLonNetwork.lonNoWrite);
    c.setLonFloat("scalingFactorB", param.getScalingFactorB(), BLonNetwork.lonNoWrite);
    c.setLonFloat("scalingFactorC", param.getScalingFactorC(), BLonNetwork.lonNoWrite);
    c.doForceWrite();
  }

  private BLonDevice device;
  private BChangeNvTypeParameter param;

  public static final Type TYPE = Sys.loadType(BLonChangeNvTypeJob.class);
  public Type getType() { return TYPE; }
}
