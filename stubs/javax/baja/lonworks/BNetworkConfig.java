/* Stand-in for Niagara's javax.baja.lonworks.BNetworkConfig: a configuration network variable (nci) of a node. */
package javax.baja.lonworks;

import javax.baja.lonworks.datatypes.BModifyFlags;
import javax.baja.lonworks.datatypes.BNcProps;
import javax.baja.lonworks.datatypes.BNvConfigData;
import javax.baja.lonworks.enums.BLonConfigScope;
import javax.baja.lonworks.enums.BLonNvDirection;
import javax.baja.lonworks.londata.BLonData;
import javax.baja.lonworks.londata.BLonPrimitive;
import javax.baja.lonworks.util.SnvtUtil;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.lonworks.util.NmUtil;

public class BNetworkConfig extends BLonComponent implements BINetworkVariable
{
  public BNetworkConfig() { }

  /** An nci of standard type snvtType whose elements start at values (in element order). */
  public BNetworkConfig(int nvIndex, int snvtType, int scptIndex, BModifyFlags flags, BLonConfigScope scope, String select, float[] values)
  {
    this(nvIndex, snvtType, scptIndex, flags, scope, select);
    int i = 0;
    for (Property p : getPropertiesArray())
    {
      BValue v = get(p);
      if (i < values.length && v instanceof BLonPrimitive) set(p, ((BLonPrimitive)v).makeFromDouble(values[i++]));
    }
  }

  public BNetworkConfig(int nvIndex, int snvtType, int scptIndex, BModifyFlags flags, BLonConfigScope scope, String select)
  {
    this(nvIndex, SnvtUtil.getLonData(snvtType), scptIndex, flags, scope, select);
    getNcProps().setSnvtType(snvtType);
  }

  public BNetworkConfig(int nvIndex, BLonData data, int scptIndex, BModifyFlags flags, BLonConfigScope scope, String select)
  {
    setInt(BNetworkConfig.nvIndex, nvIndex);
    BNcProps p = getNcProps();
    p.setConfigIndex(scptIndex);
    p.setModifyFlag(flags);
    p.setScope(scope);
    p.setSelect(select == null ? "" : select);
    getNvConfigData().setDirection(BLonNvDirection.input);
    getNvConfigData().setUnbound(nvIndex);
    if (data != null) setData(data);
  }

  public static final Property nvIndex = newProperty(0, -1, null);
  public int getNvIndex() { return getInt(nvIndex); }

  public static final Property ncProps = newProperty(0, new BNcProps(), null);
  public BNcProps getNcProps() { return (BNcProps)get(ncProps); }

  public static final Property nvConfigData = newProperty(0, new BNvConfigData(), null);
  public BNvConfigData getNvConfigData() { return (BNvConfigData)get(nvConfigData); }

  public boolean isNetworkConfig() { return true; }
  public boolean isForeignPersistent() { return true; }
  public boolean isWriteable() { return !getNcProps().getModifyFlag().isConst(); }

  public void setUnbound() { getNvConfigData().setUnbound(getNvIndex()); }

  public void doForceRead()
  {
    BLonDevice d = getDevice();
    fromNetBytes(NmUtil.fetchNv(d.lonComm(), d.getSubnetNodeAddress(), getNvIndex(), false));
    readOk();
  }

  public void doForceWrite()
  {
    BLonDevice d = getDevice();
    BNvConfigData c = getNvConfigData();
    NmUtil.setNvValue(d.getSubnetNodeAddress(), d.lonComm(), BLonNvDirection.input, c.getSelector(), c.getServiceType(), false, toNetBytes());
  }

  public static final Type TYPE = Sys.loadType(BNetworkConfig.class);
  public Type getType() { return TYPE; }
}
