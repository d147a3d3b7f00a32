/* Stand-in for Niagara's javax.baja.lonworks.BLonComponent: LonWorks data that lives in a node (nv, nci or config property); forceRead/forceWrite move it. */
package javax.baja.lonworks;

import javax.baja.driver.util.BIPollable;
import javax.baja.lonworks.londata.BLonData;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BLonComponent extends BLonData
{
  public static final Action forceRead = newAction(0, null);
  public static final Action forceWrite = newAction(0, null);

  /** Reads the value from the node; the implementations end with readOk(). */
  public abstract void doForceRead();

  /** The value was read from the node: each proxy point of this component reports its element. */
  protected void readOk()
  {
    javax.baja.control.BControlPoint[] a = getProxies(true);
    if (a != null) for (javax.baja.control.BControlPoint p : a) ((javax.baja.lonworks.proxy.BLonProxyExt)p.getProxyExt()).readTarget();
  }

  /** Writes the value to the node. */
  public abstract void doForceWrite();

  public BLonDevice getDevice()
  {
    BComplex p = getParent();
    while (p != null && !(p instanceof BLonDevice)) p = p.getParent();
    return (BLonDevice)p;
  }

  public BLonNetwork lonNetwork() { return getDevice().getLonNetwork(); }

  public boolean isNetworkVariable() { return false; }
  public boolean isNetworkConfig() { return false; }

  /** Data the node keeps over resets (ncis and config properties), read and written by upload and download. */
  public boolean isForeignPersistent() { return false; }

  public boolean isWriteable() { return true; }

  /** The component's data: the component holds its data elements itself. */
  public BLonData getData() { return this; }

  /** Replaces the data elements by copies of d's. */
  public void setData(BLonData d)
  {
    for (Property p : getPropertiesArray()) if (isElement(p, get(p)) && !p.isFrozen()) remove(p);
    for (Property p : d.getPropertiesArray()) add(p.getName(), d.get(p).newCopy(true), d.getFlags(p), d.getSlotFacets(p), null);
  }

  /** The proxy points of the device that read or write this component (null outside a device). */
  public javax.baja.control.BControlPoint[] getProxies(boolean all)
  {
    BLonDevice d = getDevice();
    return d == null ? null : d.getLonProxies(this);
  }

  public boolean hasProxies()
  {
    BLonDevice d = getDevice();
    return d != null && d.getLonProxies(this).length > 0;
  }

  public boolean isSubscribed() { return subscribed; }

  public void subscribed()
  {
    subscribed = true;
    lonComponentSubscribed();
  }

  public void unsubscribed()
  {
    subscribed = false;
    lonComponentUnsubscribed();
  }

  /** Someone watches this value: pollable components join the network's poll service. */
  protected void lonComponentSubscribed()
  {
    if (this instanceof BIPollable && getDevice() != null) lonNetwork().getPollService().subscribe((BIPollable)this);
  }

  protected void lonComponentUnsubscribed()
  {
    if (this instanceof BIPollable && getDevice() != null) lonNetwork().getPollService().unsubscribe((BIPollable)this);
  }

  private volatile boolean subscribed;

  public static final Type TYPE = Sys.loadType(BLonComponent.class);
  public Type getType() { return TYPE; }
}
