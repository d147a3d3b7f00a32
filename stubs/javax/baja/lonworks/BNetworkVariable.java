/* Stand-in for Niagara's javax.baja.lonworks.BNetworkVariable: a network variable of a node; its data elements are its properties. */
package javax.baja.lonworks;

import javax.baja.lonworks.datatypes.BNvConfigData;
import javax.baja.lonworks.datatypes.BNvProps;
import javax.baja.lonworks.enums.BLonNvDirection;
import javax.baja.lonworks.enums.BLonServiceType;
import javax.baja.lonworks.londata.BLonData;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Knob;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.lonworks.util.NmUtil;

public class BNetworkVariable extends BLonComponent implements BINetworkVariable
{
  public BNetworkVariable() { }

  /**
   * flags as templates keep them: 0x01 polled, 0x02 auth not configurable, 0x04 service not configurable, 0x08 priority configurable,
   * 0x10 authenticated, 0x20 priority, 0x40 acked, 0x80 unacked-repeated (neither: unacked), 0x200 changeable type.
   */
  public BNetworkVariable(int nvIndex, BLonData data, int objectIndex, int memberIndex, int flags, BLonNvDirection direction)
  {
    setInt(BNetworkVariable.nvIndex, nvIndex);
    BNvProps p = getNvProps();
    p.setObjectIndex(objectIndex);
    p.setMemberIndex(memberIndex);
    p.setBoolean(BNvProps.polled, (flags & 0x01) != 0);
    p.setBoolean(BNvProps.authConf, (flags & 0x02) == 0);
    p.setBoolean(BNvProps.serviceConf, (flags & 0x04) == 0);
    p.setPriorityConf((flags & 0x08) != 0);
    p.setChangeableType((flags & 0x200) != 0);
    BNvConfigData c = getNvConfigData();
    c.setBoolean(BNvConfigData.authenticated, (flags & 0x10) != 0);
    c.setBoolean(BNvConfigData.priority, (flags & 0x20) != 0);
    c.setServiceType((flags & 0x40) != 0 ? BLonServiceType.acked : (flags & 0x80) != 0 ? BLonServiceType.unackedRpt : BLonServiceType.unacked);
    c.setDirection(direction);
    c.setUnbound(nvIndex);
    if (data != null) setData(data);
  }

  public static final Property nvIndex = newProperty(0, -1, null);
  public int getNvIndex() { return getInt(nvIndex); }

  public static final Property nvProps = newProperty(0, new BNvProps(), null);
  public BNvProps getNvProps() { return (BNvProps)get(nvProps); }

  public static final Property nvConfigData = newProperty(0, new BNvConfigData(), null);
  public BNvConfigData getNvConfigData() { return (BNvConfigData)get(nvConfigData); }

  /** Tuning policy of the proxies made on this nv. */
  public static final Property tuningPolicyName = newProperty(0, "defaultPolicy", null);
  public String getTuningPolicyName() { return getString(tuningPolicyName); }
  public void setTuningPolicyName(String v) { setString(tuningPolicyName, v); }

  public int getSnvtType() { return getNvProps().getSnvtType(); }

  public boolean isNetworkVariable() { return true; }

  /** Inputs can be written; an output is the node's to set. */
  public boolean isWriteable() { return getNvConfigData().isInput(); }

  public void setUnbound() { getNvConfigData().setUnbound(getNvIndex()); }

  /** Network variable fetch from the node, by index. */
  public void doForceRead()
  {
    BLonDevice d = getDevice();
    fromNetBytes(NmUtil.fetchNv(d.lonComm(), d.getSubnetNodeAddress(), getNvIndex(), false));
    readOk();
  }

  /** Network variable update of an input, sent to the node on its selector. */
  public void doForceWrite()
  {
    if (!isWriteable()) throw new LonException(getName() + " is an output");
    BLonDevice d = getDevice();
    BNvConfigData c = getNvConfigData();
    NmUtil.setNvValue(d.getSubnetNodeAddress(), d.lonComm(), BLonNvDirection.input, c.getSelector(), c.getServiceType(), false, toNetBytes());
  }

  /** The station's links from this nv whose targets take its value (local nvs that are not bound). */
  public void lonKnobAdd(Knob k) { if (!propagation.contains(k.getLink())) propagation.add(k.getLink()); }

  public void lonKnobRemove(Knob k) { propagation.remove(k.getLink()); }

  /** Copies a changed element to the link targets registered with lonKnobAdd. */
  protected void propagate(Property p, Context cx)
  {
    for (BLink l : propagation)
    {
      BComponent t = l.getTargetComponent();
      BValue v = t == null ? null : t.get(l.getTargetSlotName());
      if (v instanceof BLonComponent && ((BLonComponent)v).getProperty(p.getName()) != null) ((BLonComponent)v).set(p.getName(), get(p).newCopy(true));
    }
  }

  private final List<BLink> propagation = new CopyOnWriteArrayList<>();

  public static final Type TYPE = Sys.loadType(BNetworkVariable.class);
  public Type getType() { return TYPE; }
}
