/* Stand-in for Niagara's com.tridium.lonworks.device.ChangeableNvUtil: reads the current type of changeable nvs from their nodes. */
package com.tridium.lonworks.device;

import javax.baja.lonworks.BINvContainer;
import javax.baja.lonworks.BLonComponent;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BNetworkVariable;
import javax.baja.lonworks.londata.BLonData;
import javax.baja.lonworks.util.ScptUtil;
import javax.baja.lonworks.util.SnvtUtil;

public class ChangeableNvUtil
{
  /** For each changeable nv of the container: reads its SCPTnvType config property; a standard type the nv lacks becomes its data. */
  public static void uploadChangeables(BINvContainer container)
  {
    BLonDevice d = container.getLonDevice();
    for (BNetworkVariable nv : container.asComponent().getChildren(BNetworkVariable.class))
    {
      if (!nv.getNvProps().getChangeableType()) continue;
      BLonComponent type = ScptUtil.findScptForNv(d, nv.getNvIndex(), 254);
      if (type == null) continue;
      type.doForceRead();
      int scope = type.getLonInt("typeScope"), index = type.getLonInt("typeIndex");
      if (scope != 0 || index == nv.getSnvtType()) continue;
      BLonData data = SnvtUtil.getLonData(index);
      if (data == null) continue;
      nv.setData(data);
      nv.getNvProps().setSnvtType(index);
    }
  }
}
