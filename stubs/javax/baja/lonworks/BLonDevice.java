/* Stand-in for Niagara's javax.baja.lonworks.BLonDevice: the station's view of a LonWorks node: device data, nvs/ncis/cps/objects below it, files, ping by node state query, and the hooks network management jobs call. */
package javax.baja.lonworks;

import java.util.ArrayList;
import java.util.List;

import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.lonworks.datatypes.BDeviceData;
import javax.baja.lonworks.datatypes.BNeuronId;
import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.lonworks.enums.BLonNodeState;
import javax.baja.lonworks.proxy.BLonPointDeviceExt;
import javax.baja.lonworks.proxy.BLonProxyExt;
import javax.baja.lonworks.util.LonFile;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.LinkCheck;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.lonworks.util.NmUtil;

public class BLonDevice extends javax.baja.driver.BDevice implements BINvContainer, BILonLoadable
{
  public static final Property deviceData = newProperty(0, new BDeviceData(), null);
  public BDeviceData getDeviceData() { return (BDeviceData)get(deviceData); }

  public static final Property points = newProperty(0, new BLonPointDeviceExt(), null);
  public BLonPointDeviceExt getPoints() { return (BLonPointDeviceExt)get(points); }

////////////////////////////////////////////////////////////////
// Network and addresses
////////////////////////////////////////////////////////////////

  public BLonNetwork getLonNetwork() { return (BLonNetwork)getNetwork(); }
  public BLonNetwork lonNetwork() { return getLonNetwork(); }
  public LonComm lonComm() { return getLonNetwork().lonComm(); }
  public BLonDevice getLonDevice() { return this; }

  public BNeuronId getNeuronIdAddress() { return getDeviceData().getNeuronId(); }
  public BSubnetNode getSubnetNodeAddress() { return getDeviceData().getSubnetNodeId(); }

  public boolean isLocal() { return false; }

  /** Nodes that need extended network management commands (more than 255 nvs); the stand-in nodes use the standard ones. */
  public boolean isExtended() { return false; }

  public boolean authenticate() { return getDeviceData().getAuthenticate(); }

  public boolean isConfigOnline() { return getDeviceData().getNodeState() == BLonNodeState.configOnline; }

  /** Queries the node's state (by neuron id); a silent node is down. A node that answers is up before its state is recorded, so those told of the state see it up. */
  public void doPing()
  {
    try
    {
      BLonNodeState s = NmUtil.getDeviceState(this);
      pingOk();
      if (s != getDeviceData().getNodeState()) getDeviceData().set(BDeviceData.nodeState, s, AddressManager.noDeviceChange);
    }
    catch (LonException e) { pingFail(e.getMessage()); }
  }

  public void doReset() { NmUtil.resetNode(this); }

////////////////////////////////////////////////////////////////
// Components
////////////////////////////////////////////////////////////////

  /** The device and its lon objects. */
  public BINvContainer[] getNvContainers()
  {
    List<BINvContainer> l = new ArrayList<>();
    l.add(this);
    for (BLonObject o : getLonObjects()) l.add(o);
    return l.toArray(new BINvContainer[0]);
  }

  /** The nvs and ncis of the containers, at their nv index (null where the index has none); built on each call. */
  public BINetworkVariable[] getNetworkVariables()
  {
    List<BINetworkVariable> found = new ArrayList<>();
    int max = -1;
    for (BINvContainer c : getNvContainers())
      for (BINetworkVariable v : c.asComponent().getChildren(BINetworkVariable.class)) { found.add(v); max = Math.max(max, v.getNvIndex()); }
    BINetworkVariable[] a = new BINetworkVariable[max + 1];
    for (BINetworkVariable v : found) if (v.getNvIndex() >= 0) a[v.getNvIndex()] = v;
    return a;
  }

  /** The nv list follows the containers on every call, so there is nothing to refresh. */
  public void refreshNvList() { }

  public BNetworkVariable getNetworkVariable(int nvIndex)
  {
    BINetworkVariable[] a = getNetworkVariables();
    return nvIndex >= 0 && nvIndex < a.length && a[nvIndex] instanceof BNetworkVariable ? (BNetworkVariable)a[nvIndex] : null;
  }

  public BNetworkConfig[] getNetworkConfigs() { return below(this, BNetworkConfig.class, new ArrayList<BNetworkConfig>()).toArray(new BNetworkConfig[0]); }

  public BConfigParameter[] getConfigParameters() { return below(this, BConfigParameter.class, new ArrayList<BConfigParameter>()).toArray(new BConfigParameter[0]); }

  public BLonObject[] getLonObjects() { return getChildren(BLonObject.class); }

  public BLonObject getLonObject(int objectId)
  {
    for (BLonObject o : getLonObjects()) if (o.getObjectId() == objectId) return o;
    return null;
  }

  public BMessageTag getMessageTag(int index)
  {
    for (BMessageTag t : getChildren(BMessageTag.class)) if (t.getIndex() == index) return t;
    return null;
  }

  public boolean hasChangeableNvs()
  {
    for (BINetworkVariable v : getNetworkVariables()) if (v instanceof BNetworkVariable && ((BNetworkVariable)v).getNvProps().getChangeableType()) return true;
    return false;
  }

  /** The proxy points of the device; with a component, those whose target is it ("object/nv" inside a lon object). */
  public BControlPoint[] getLonProxies(BLonComponent c)
  {
    List<BControlPoint> l = new ArrayList<>();
    String target = null;
    if (c != null) target = c.getParent() instanceof BLonObject ? c.getParent().getName() + "/" + c.getName() : c.getName();
    for (BPointDeviceExt ext : getChildren(BPointDeviceExt.class))
      for (BControlPoint p : ext.getPoints())
      {
        BAbstractProxyExt x = p.getProxyExt();
        if (x instanceof BLonProxyExt && (target == null || target.equals(((BLonProxyExt)x).getTargetComp()))) l.add(p);
      }
    return l.toArray(new BControlPoint[0]);
  }

  static <T> List<T> below(BComponent c, Class<T> cls, List<T> into)
  {
    for (BComponent k : c.getChildComponents())
    {
      if (k instanceof BPointDeviceExt) continue;
      if (cls.isInstance(k)) into.add(cls.cast(k));
      below(k, cls, into);
    }
    return into;
  }

////////////////////////////////////////////////////////////////
// Objects and files
////////////////////////////////////////////////////////////////

  /** Enables or disables a LonMark object of the node; true when its state changed. */
  public boolean enableObject(int objectId, boolean enable) { return lonComm().node(getNeuronIdAddress()).setObjectEnabled(objectId, enable); }

  public boolean isObjectDisabled(int objectId) { return lonComm().node(getNeuronIdAddress()).isObjectDisabled(objectId); }

  /** Opens file fileIndex of the node; null when the node has no such file. */
  public LonFile getLonFileOpen(int fileIndex) throws LonException
  {
    if (!lonComm().node(getNeuronIdAddress()).hasFile(fileIndex)) return null;
    return new LonFile(this, fileIndex);
  }

  /** Forgets the open config property value files. */
  public void clearFiles()
  {
    readOnlyFile = null;
    readWriteFile = null;
  }

  private LonFile getReadOnlyFile()
  {
    if (readOnlyFile == null) readOnlyFile = getLonFileOpen(2);
    return readOnlyFile;
  }

  private LonFile getReadWriteFile()
  {
    if (readWriteFile == null) readWriteFile = getLonFileOpen(1);
    return readWriteFile;
  }

  /** LonFile of a config property: the read-only file for const ones. */
  LonFile cpFile(boolean readOnly) { return readOnly ? getReadOnlyFile() : getReadWriteFile(); }

////////////////////////////////////////////////////////////////
// Loading
////////////////////////////////////////////////////////////////

  /** Refuses work on a device that cannot be reached (disabled, fault or down). */
  public void checkState()
  {
    if (getStatus().isDisabled() || getStatus().isFault() || getStatus().isDown()) throw new LonException(getName() + " is " + getStatus());
  }

  /** Refuses a second upload or download while one runs. */
  public void checkDownload() { checkUpload(); }

  public void checkUpload()
  {
    if (uploading || downloading) throw new LonException(getName() + ": an upload or download is in progress");
  }

  public void beginUpload() { uploading = true; }
  public void endUpload() { uploading = false; }
  public void beginDownload() { downloading = true; }
  public void endDownload() { downloading = false; }
  public boolean isDownLoadInProgress() { return downloading; }

  public synchronized void beginConfigWrite() { configWrites++; }
  public synchronized void endConfigWrite() { if (configWrites > 0) configWrites--; }

  /** Nv values may be read and written: no upload, download or config write runs and the device is up. */
  public synchronized boolean isReadyForNvUpdates() { return !uploading && !downloading && configWrites == 0 && !getStatus().isDown() && !getStatus().isDisabled(); }

////////////////////////////////////////////////////////////////
// Hooks
////////////////////////////////////////////////////////////////

  /** A property of the device data changed. */
  public void deviceDataChanged(Property p, Context cx) { }

  public void postCommission() { }
  public void bindComplete() { }
  public void checkChangeNvType() { checkState(); }
  public void changeNvTypeComplete() { }
  public void lonDeviceStopped() { clearFiles(); }
  public void buildSuccess() throws Exception { }
  public void buildError() throws Exception { }

  public void stopped() throws Exception { lonDeviceStopped(); }

  public LinkCheck checkLink(BComponent source, Slot sourceSlot, Slot targetSlot, Context cx) { return doCheckLink(source, sourceSlot, targetSlot, cx); }

  /** Nv to nv links must go from an output to an input. */
  protected LinkCheck doCheckLink(BComponent source, Slot sourceSlot, Slot targetSlot, Context cx) { return BLonLink.check(source, sourceSlot, this, targetSlot); }

  private boolean uploading;
  private boolean downloading;
  private int configWrites;
  private LonFile readOnlyFile;
  private LonFile readWriteFile;

  public static final Type TYPE = Sys.loadType(BLonDevice.class);
  public Type getType() { return TYPE; }
}
