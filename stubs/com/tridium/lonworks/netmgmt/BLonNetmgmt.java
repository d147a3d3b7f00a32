/* Stand-in for Niagara's com.tridium.lonworks.netmgmt.BLonNetmgmt: network management of a BLonNetwork: domain, discovery table, service pin and discovery topics, and the actions that submit commission, replace, discover, learn and bind jobs. */
package com.tridium.lonworks.netmgmt;

import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.datatypes.BDomainId;
import javax.baja.lonworks.datatypes.BNeuronId;
import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

import com.tridium.lonworks.datatypes.BAppDownloadParameter;
import com.tridium.lonworks.datatypes.BCommissionParameter;
import com.tridium.lonworks.datatypes.BDeviceEntryTable;
import com.tridium.lonworks.datatypes.BLearnParameter;
import com.tridium.lonworks.datatypes.BMatchParameter;
import com.tridium.lonworks.datatypes.BServicePinData;
import com.tridium.lonworks.datatypes.BTagLinkEntry;
import com.tridium.lonworks.enums.BLonLinkStatus;

public class BLonNetmgmt extends BComponent
{
  public static final Property enabled = newProperty(0, true, null);
  public boolean getEnabled() { return getBoolean(enabled); }

  /** Domain the station commissions nodes into. */
  public static final Property domainId = newProperty(0, BDomainId.make(1, new byte[] { 0 }), null);
  public BDomainId getDomainId() { return (BDomainId)get(domainId); }

  /** Build one BLonObject per functional block when importing devices. */
  public static final Property useLonObjects = newProperty(0, true, null);
  public boolean getUseLonObjects() { return getBoolean(useLonObjects); }

  /** The network's routers are bridging (no routers on the stand-in channel). */
  public static final Property tempBridge = newProperty(Flags.READONLY, false, null);
  public boolean getTempBridge() { return getBoolean(tempBridge); }

  /** Commissioning fails when a node's nv direction differs from the station's. */
  public static final Property verifyNvDir = newProperty(0, false, null);
  public boolean getVerifyNvDir() { return getBoolean(verifyNvDir); }

  /** Nodes found by the last discovery. */
  public static final Property deviceDiscoverTable = newProperty(Flags.TRANSIENT | Flags.READONLY, new BDeviceEntryTable(), null);
  public BDeviceEntryTable getDeviceDiscoverTable() { return (BDeviceEntryTable)get(deviceDiscoverTable); }

  public static final Topic servicePinReceived = newTopic(0, BServicePinData.TYPE, null);
  public static final Topic deviceDiscoveryUpdated = newTopic(0, BDeviceEntryTable.TYPE, null);
  public static final Topic learnComplete = newTopic(0, null);

  public static final Action discover = newAction(0, null);
  public static final Action learn = newAction(0, new BLearnParameter(), null);
  public static final Action match = newAction(0, new BMatchParameter(), null);
  public static final Action commissionDevice = newAction(0, new BCommissionParameter(), null);
  public static final Action replaceDevice = newAction(0, new BCommissionParameter(), null);
  public static final Action appDownLoad = newAction(0, new BAppDownloadParameter(), null);
  public static final Action bindLinkEntry = newAction(Flags.HIDDEN, BString.DEFAULT, null);
  public static final Action bindTagLinkEntry = newAction(Flags.HIDDEN, new BTagLinkEntry(), null);

  public BOrd discover() { return (BOrd)invoke(discover, null, null); }
  public BOrd learn(BLearnParameter p) { return (BOrd)invoke(learn, p, null); }
  public BBoolean match(BMatchParameter p) { return (BBoolean)invoke(match, p, null); }
  public BOrd commissionDevice(BCommissionParameter p) { return (BOrd)invoke(commissionDevice, p, null); }
  public BOrd replaceDevice(BCommissionParameter p) { return (BOrd)invoke(replaceDevice, p, null); }
  public BOrd appDownLoad(BAppDownloadParameter p) { return (BOrd)invoke(appDownLoad, p, null); }
  public BOrd bindLinkEntry(BString selectors) { return (BOrd)invoke(bindLinkEntry, selectors, null); }
  public BOrd bindTagLinkEntry(BTagLinkEntry e) { return (BOrd)invoke(bindTagLinkEntry, e, null); }

  public BOrd doDiscover() { return new BLonDiscoverJob(this).submit(null); }

  /** Adds a device for each discovered node not yet in the station (all, or the listed subnet/nodes). */
  public BOrd doLearn(BLearnParameter p) { return new BLonDiscoverJob(this, p).submit(null); }

  /** Gives the station device at p's subnet/node the discovered node's neuron id and program id. */
  public BBoolean doMatch(BMatchParameter p)
  {
    BLonDevice d = network().addressManager().getDeviceByAddress(p.getSubnetNode());
    if (d == null) return BBoolean.FALSE;
    d.getDeviceData().setNeuronId(p.getEntry().getNeuronId());
    d.getDeviceData().setProgramId(p.getEntry().getProgramId());
    return BBoolean.TRUE;
  }

  public BOrd doCommissionDevice(BCommissionParameter p) { return new BLonCommissionJob(this, p).submit(null); }

  public BOrd doReplaceDevice(BCommissionParameter p) { return new BLonReplaceJob(this, p).submit(null); }

  /** The stand-in has no application loader; the module's own netmgmt submits its download job. */
  public BOrd doAppDownLoad(BAppDownloadParameter p) { throw new UnsupportedOperationException("application download"); }

  /** Binds the station's nv links of the network; the selectors listed (comma separated) lose their binding when no link uses them any more. */
  public BOrd doBindLinkEntry(BString selectors) { return new BLonBindJob(this, selectors, null, true).submit(null); }

  public BOrd doBindTagLinkEntry(BTagLinkEntry e) { return new BLonBindJob(this, BString.DEFAULT, e, true).submit(null); }

  /** Ord of the station device at a subnet/node, null when none. */
  public BOrd deviceForSubnetNodeId(BSubnetNode sn)
  {
    BLonDevice d = network().addressManager().getDeviceByAddress(sn);
    return d == null ? null : d.getHandleOrd();
  }

  public BOrd deviceForNeuronId(BNeuronId id)
  {
    BLonDevice d = network().addressManager().getDeviceByAddress(id);
    return d == null ? null : d.getHandleOrd();
  }

  /** A node's service pin was pressed. */
  public void fireServicePinReceived(BServicePinData d) { fire(servicePinReceived, d, null); }

  /** The discovery table changed. */
  void fireDeviceDiscoveryUpdated() { fire(deviceDiscoveryUpdated, getDeviceDiscoverTable().newCopy(true), null); }

  /** Records a message tag connection as bound. */
  void tagLinkBound(BTagLinkEntry e)
  {
    BTagLinkEntry c = (BTagLinkEntry)e.newCopy(true);
    c.setLinkStatus(BLonLinkStatus.bound);
    tagLinks.add(c);
  }

  BTagLinkEntry[] getTagLinks() { return tagLinks.toArray(new BTagLinkEntry[0]); }

  private final java.util.List<BTagLinkEntry> tagLinks = new java.util.concurrent.CopyOnWriteArrayList<>();

  BLonNetwork network() { return (BLonNetwork)getParent(); }

  public static final Type TYPE = Sys.loadType(BLonNetmgmt.class);
  public Type getType() { return TYPE; }
}
