package com.teltezo.v3.ax.server.devices.lonworks;

import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonLink;
import javax.baja.lonworks.BNetworkVariable;
import javax.baja.lonworks.datatypes.BDomainId;
import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;

/**
 * A class used to uniquely identify the source or destination of a Lonworks binding
 * between LonDevices
 *
 */
public class LinkNode
{
  /**
   * Return the device handle of the host lon device for this link
   *
   * @return the handle of the lon device that hosts this link object
   */
  protected String getDeviceHandle()
  { return deviceHandle; }
  /**
   * Changing the handle drops the cached device, so the next getLonDevice resolves the new one.
   */
  protected void setDeviceHandle(String s)
  { londev = null; nv = null; deviceHandle = s; }

  /**
   * Return the index number of the network variable of this link
   *
   * @return the index of the network variable on the lon device that hosts this link.
   */
  public int getNvIndex()
  { return nvIndex; }

  protected void setNvIndex(int i)
  { nv = null; nvIndex = i; }

  /**
   * Return the link this node represents
   *
   * @return the link this node represents
   */
  public BLonLink getLink()
  { return link; }

  public String getNvParentHandle()
  { return getNvParent().getHandle().toString(); }

  public BComponent getNvParent()
  { return getNv().getParent().asComponent(); }

  public BSubnetNode getNodeAddress()
  { return getLonDevice().getSubnetNodeAddress(); }

  public BDomainId getDomainId()
  { return getLonDevice().getLonNetwork().getLonNetmgmt().getDomainId(); }

  public String getNetAdapterName()
  { return getLonDevice().getLonNetwork().getLonCommConfig().getDeviceName(); }

  protected void setLink(BLonLink link)
  { this.link = link; }


  /**
   * Checks to see if this LinkNode is equal to the one passed in values.
   *
   * @param source node to compare the calling one to
   * @return true if the LonDevice handle and the index of the nv match
   */
  public boolean equals(LinkNode source)
  {
    // Identity is the device handle plus nv index, and the link is not compared. This is an
    // overload taking a LinkNode, so equals(Object) and hash collections do not use it.
    if( nvIndex == source.getNvIndex()
        && deviceHandle.equals(source.getDeviceHandle()) )
    {
      return true;
    }
    else
      return false;
  }

  /**
   * Setting the device directly skips the ORD lookup in getLonDevice.
   */
  public void setLonDevice(BLonDevice londev)
  { this.londev = londev; }

  /**
   * Get the LonDevice based on the device handle.
   *
   * @return the BLonDevice that hosts the link represented by this object.
   */
  public BLonDevice getLonDevice()
  {
    // The device is resolved from its handle only on first use, then cached.
    if (londev == null)
    {
      londev = (BLonDevice)BOrd.make(new StringBuffer(ORD).
                                     append(deviceHandle).toString()).resolve().get();
    }
    return londev;
  }

  public String getLonDeviceName()
  { return( getLonDevice().getName()); }

  /**
   * Get the property of the NV in its parent.
   *
   * @return the property of the BNetworkVariable
   */
  public Property getNvProperty()
  { return( getNv().getPropertyInParent()); }

  public String getNvName()
  { return( getNv().getName()); }

  public BNetworkVariable getNv()
  {
    // The nv is found by index on first use and cached. If the lookup gives null, the next call
    // tries again.
    if (nv == null)
    {
      nv = Components.findNv(getLonDevice(), nvIndex, true);
    }
    return nv;
  }

  /**
   * Neither the device nor the nv is resolved here. Both are looked up lazily, so a bad handle or
   * index only fails on first use.
   */
  public LinkNode(BLonLink link, String handle, int index)
  {
    deviceHandle = handle;
    nvIndex      = index;
    this.link    = link;
  }

  // --------------------------------------------------------------------------
  // Attributes
  // --------------------------------------------------------------------------

  private final static String ORD = "station:|h:";

  private String deviceHandle;
  private int nvIndex;
  private BLonLink link;

  private BNetworkVariable nv;
  private BLonDevice londev;


}
