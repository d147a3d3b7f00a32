/* Stand-in for Niagara's javax.baja.lonworks.proxy.BLonProxyExt: proxy of one data element (targetName) of an nv, nci or cp (targetComp, "object/nv" or "nv") of the device: polled reads fetch the component from the node, writes send it with the new element. */
package javax.baja.lonworks.proxy;

import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.util.BIPollable;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.lonworks.BLonComponent;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.enums.BLonLinkType;
import javax.baja.lonworks.londata.BLonData;
import javax.baja.lonworks.londata.BLonPrimitive;
import javax.baja.lonworks.tuning.BLonTuningPolicy;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComplex;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BLonProxyExt extends BProxyExt implements BIPollable
{
  public static final Property targetComp = newProperty(0, "", null);
  public String getTargetComp() { return getString(targetComp); }
  public void setTargetComp(String v) { setString(targetComp, v); }

  /** Element of the component's data, "field" or "struct.field". */
  public static final Property targetName = newProperty(0, "", null);
  public String getTargetName() { return getString(targetName); }
  public void setTargetName(String v) { setString(targetName, v); }

  /** Send the updates with LonWorks priority. */
  public static final Property priority = newProperty(0, 0, null);
  public int getPriority() { return getInt(priority); }
  public void setPriority(int v) { setInt(priority, v); }

  public static final Property linkType = newProperty(0, BLonLinkType.unknown, null);
  public void setLinkType(BLonLinkType v) { set(linkType, v); }

  /** The element value in device form. */
  public abstract BStatusValue getStatusValue(BLonPrimitive p);

  /** The element for a device-form value. */
  public abstract BLonPrimitive getPrimitiveValue(BStatusValue v);

  public BLonProxyExt asLonProxyExt() { return this; }

  public BLonComponent getLonComponent()
  {
    BValue v = getDevice();
    for (String s : getTargetComp().split("/"))
    {
      if (!(v instanceof BComplex)) return null;
      v = ((BComplex)v).get(s);
    }
    return v instanceof BLonComponent ? (BLonComponent)v : null;
  }

  /** The data that holds the target element (the component, or a structure inside it); sets targetProp. */
  public BLonData getDataPoint()
  {
    BLonData d = getLonComponent();
    String[] path = getTargetName().split("\\.");
    for (int i = 0; d != null && i < path.length - 1; i++) d = (BLonData)d.get(path[i]);
    targetProp = path[path.length - 1];
    return d;
  }

  public BLonPrimitive getTarget()
  {
    BLonData d = getDataPoint();
    BValue v = d == null ? null : d.get(targetProp);
    return v instanceof BLonPrimitive ? (BLonPrimitive)v : null;
  }

  public BPollFrequency getPollFrequency()
  {
    return getTuningPolicy() instanceof BLonTuningPolicy ? ((BLonTuningPolicy)getTuningPolicy()).getPollFrequency() : BPollFrequency.normal;
  }

  /** Reads the component from the node, which reports the element to this proxy (readTarget). */
  public void readNow()
  {
    BLonComponent c = getLonComponent();
    if (c == null) { readFail("no " + getTargetComp()); return; }
    try { c.doForceRead(); }
    catch (RuntimeException e) { readFail(String.valueOf(e.getMessage())); }
  }

  /** Reports the element of the component just read from the node. */
  public void readTarget()
  {
    BLonPrimitive p = getTarget();
    if (p == null) readFail("no " + getTargetName() + " in " + getTargetComp());
    else readOk(getStatusValue(p));
  }

  /** A value read from the node, as the device has it: converted to the point's units into readValue. */
  public void readOk(BStatusValue v)
  {
    BStatusValue pv = (BStatusValue)getReadValue().newCopy(true);
    convertDeviceToProxy(v, pv);
    super.readOk(pv);
  }

  /** Reads again now (after its target or policy changed). */
  public void renew() { if (isRunning() && getEnabled()) readNow(); }

  /** Sends writeValue: the element is set in the component, which is written to the node. Nothing is sent to a target the node alone sets (an output nv, a const property). */
  public boolean write(Context cx)
  {
    BLonComponent c = getLonComponent();
    BLonPrimitive old = getTarget();
    if (c == null || old == null) { writeFail("no " + getTargetComp() + "/" + getTargetName()); return false; }
    if (!c.isWriteable()) return false;
    try
    {
      BStatusValue dv = (BStatusValue)getWriteValue().newCopy(true);
      getConversion().convertProxyToDevice(this, getWriteValue(), dv);
      BLonData d = getDataPoint();
      d.set(d.getProperty(targetProp), getPrimitiveValue(dv), BLonNetwork.lonNoWrite);
      c.doForceWrite();
      writeOk(getWriteValue());
    }
    catch (RuntimeException e) { writeFail(String.valueOf(e.getMessage())); }
    return false;
  }

  /** Joins the network's poll service. */
  public void started() throws Exception
  {
    super.started();
    BLonDevice d = (BLonDevice)getDevice();
    if (d != null && d.getLonNetwork() != null) d.getLonNetwork().getPollService().subscribe(this);
  }

  public void stopped() throws Exception
  {
    BLonDevice d = (BLonDevice)getDevice();
    if (d != null && d.getLonNetwork() != null) d.getLonNetwork().getPollService().unsubscribe(this);
  }

  /** Called when deviceFacets changed. */
  protected void deviceFacetsChanged() { }

  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (!isRunning()) return;
    if (p == deviceFacets) deviceFacetsChanged();
    else if (p == targetComp || p == targetName) renew();
  }

  /** Name of the target element, set by getDataPoint(). */
  protected String targetProp;

  public static final Type TYPE = Sys.loadType(BLonProxyExt.class);
  public Type getType() { return TYPE; }
}
