/* Stand-in BACnet device for bcsv3's example station and tests: a device with an object table in memory, answering the station's client layer. */
package standin.bacnet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import com.tridium.bacnet.asn.AsnOutputStream;
import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.services.confirmed.GetEnrollmentSummaryAck;

import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.enums.BBacnetSegmentation;
import javax.baja.bacnet.io.ErrorException;
import javax.baja.bacnet.io.ErrorType;
import javax.baja.bacnet.io.RejectException;
import javax.baja.bacnet.util.BacnetBitStringUtil;
import javax.baja.sys.BBlob;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;

/**
 * Use: {@code SimDevice d = new SimDevice(1001, 1, new byte[] { 5 }, 364); d.addObject(0, 1, "Temp").set(85, BFloat.make(21f));
 * SimNet.add(d);} Properties are read and written as encoded BACnet values; see {@link SimObject}.
 */
public class SimDevice
{
  public static final int DEVICE = 8, FILE = 10;

  /** A device with its device object (name "Device n", vendor id, max APDU 480, no segmentation). */
  public SimDevice(int instance, int networkNumber, byte[] mac, int vendorId)
  {
    this.instance = instance;
    this.network = networkNumber;
    this.mac = mac == null ? new byte[0] : mac.clone();
    this.vendorId = vendorId;
    for (String s : SERVICES) services.put(s, Boolean.TRUE);
    deviceObject = addObject(DEVICE, instance, "Device " + instance);
    deviceObject.set(120, BBacnetUnsigned.make(vendorId)).set(121, BString.make("Stand-in vendor " + vendorId))
      .set(70, BString.make("")).set(28, BString.make("")).set(112, BDynamicEnum.make(0))
      .set(44, BString.make("1.0")).set(12, BString.make("1.0")).set(98, BBacnetUnsigned.make(1))
      .set(139, BBacnetUnsigned.make(14)).set(11, BBacnetUnsigned.make(3000)).set(73, BBacnetUnsigned.make(3));
    setMaxApdu(480);
    setSegmentation(BBacnetSegmentation.noSegmentation);
    servicesChanged();
  }

  public int getInstance() { return instance; }
  public int getNetworkNumber() { return network; }
  public byte[] getMac() { return mac.clone(); }
  public int getVendorId() { return vendorId; }
  public BBacnetObjectIdentifier getObjectId() { return deviceObject.getObjectId(); }
  public SimObject getDeviceObject() { return deviceObject; }

  /** Adds an object with its identifier, name and type; it joins the device's object list. */
  public synchronized SimObject addObject(int type, int instance, String name)
  {
    SimObject o = new SimObject(this, type, instance, name);
    objects.put(o.getObjectId().getId(), o);
    return o;
  }

  /** Adds an object with a priority array; its present value starts as the relinquish default. */
  public SimObject addCommandable(int type, int instance, String name, BValue relinquishDefault)
  {
    SimObject o = addObject(type, instance, name);
    o.makeCommandable(relinquishDefault);
    return o;
  }

  /** Adds a file object (stream access) holding the bytes. */
  public SimObject addFile(int instance, String name, byte[] data)
  {
    SimObject o = addObject(FILE, instance, name);
    o.file = data == null ? new byte[0] : data.clone();
    o.set(43, BString.make("")).set(41, BDynamicEnum.make(1)).set(99, javax.baja.sys.BBoolean.FALSE);
    return o;
  }

  /** The object, or null; device instance 4194303 stands for this device. */
  public synchronized SimObject getObject(int type, int instance)
  {
    if (type == DEVICE && instance == BBacnetObjectIdentifier.UNCONFIGURED_INSTANCE) return deviceObject;
    return objects.get(BBacnetObjectIdentifier.make(type, instance).getId());
  }

  synchronized List<byte[]> objectList()
  {
    List<byte[]> l = new ArrayList<>();
    for (SimObject o : objects.values()) l.add(AsnUtil.toAsn(o.getObjectId()));
    return l;
  }

  /** Model type as hex text; private transfer service 4 answers its bytes, last byte first. */
  public void setModelType(String hex) { modelType = hex; }
  public String getModelType() { return modelType; }

  public void setMaxApdu(int n) { maxApdu = n; deviceObject.set(62, BBacnetUnsigned.make(n)); }
  public int getMaxApdu() { return maxApdu; }

  public void setSegmentation(BBacnetSegmentation s) { segmentation = s; deviceObject.set(107, s); }
  public BBacnetSegmentation getSegmentation() { return segmentation; }

  /** An offline device answers nothing (the client times out). */
  public void setOnline(boolean b) { online = b; }
  public boolean isOnline() { return online; }

  /** Password of device communication control and reinitialize; null accepts any. */
  public void setPassword(String p) { password = p; }

  /** Marks a service (as named in BacnetServicesSupported, e.g. "readPropertyMultiple") supported or not; unsupported ones are rejected. */
  public void setServiceSupported(String name, boolean b) { services.put(name, b); servicesChanged(); }

  /** Handles private transfers of one service number (confirmed: the result is the answer). */
  public void onPrivateTransfer(int service, Function<byte[], byte[]> handler) { handlers.put(service, handler); }

  /** Sends a private transfer of this device's vendor to the station, as a device does. */
  public byte[] sendPrivateTransfer(int service, byte[] parameters, boolean confirmed) throws Exception
  {
    SimNet.Receiver r = SimNet.receiver;
    if (r == null || !online || commControl != 0) return null;
    return r.privateTransfer(this, vendorId, service, parameters, confirmed);
  }

  /** 0 enabled, 1 disabled, 2 initiation disabled. */
  public int getCommControl() { checkCommControl(); return commControl; }
  /** Last reinitialize state (-1 none). */
  public int getLastReinitialize() { return lastReinit; }
  /** Time (ms) of the last time synchronisation, and whether it was UTC. */
  public long getLastTimeSync() { return lastTimeSync; }
  public boolean isLastTimeSyncUtc() { return lastTimeSyncUtc; }

  // services, called by the station's client layer (com.tridium.bacnet.stack.client)

  /** True if the device answers requests now. */
  public boolean answers() { return online && getCommControl() != 1; }

  public boolean supports(String service) { return Boolean.TRUE.equals(services.get(service)); }

  /** Rejects a service the device does not support. */
  public void check(String service) throws RejectException
  {
    if (!supports(service)) throw new RejectException(RejectException.UNRECOGNIZED_SERVICE);
  }

  public SimObject object(BBacnetObjectIdentifier id) throws ErrorException
  {
    SimObject o = getObject(id.getObjectType(), id.getInstanceNumber());
    if (o == null) throw SimObject.error(ErrorType.OBJECT, ErrorType.UNKNOWN_OBJECT);
    return o;
  }

  public byte[] readProperty(BBacnetObjectIdentifier id, int prop, int index) throws ErrorException { return object(id).read(prop, index); }

  public void writeProperty(BBacnetObjectIdentifier id, int prop, int index, byte[] value, int priority) throws ErrorException
  {
    object(id).write(prop, index, value, priority);
  }

  public byte[] privateTransfer(int vendor, int service, byte[] params) throws ErrorException
  {
    if (vendor == vendorId && service == 4 && modelType != null)
    {
      byte[] b = new byte[modelType.length() / 2];
      for (int i = 0; i < b.length; i++) b[b.length - 1 - i] = (byte)Integer.parseInt(modelType.substring(2 * i, 2 * i + 2), 16);
      AsnOutputStream out = new AsnOutputStream();
      out.writeOctetString(b);
      return out.toByteArray();
    }
    Function<byte[], byte[]> h = vendor == vendorId ? handlers.get(service) : null;
    if (h == null)
      throw new ErrorException(new ErrorType(ErrorType.SERVICES, ErrorType.SERVICE_REQUEST_DENIED),
        new Object[] { Long.valueOf(vendor), Long.valueOf(service), BBlob.DEFAULT });
    byte[] r = h.apply(params);
    return r == null ? new byte[0] : r;
  }

  public void communicationControl(int state, int minutes, String pw) throws ErrorException
  {
    checkPassword(pw);
    commControl = state;
    commControlUntil = state == 0 || minutes <= 0 ? 0 : System.currentTimeMillis() + minutes * 60000L;
  }

  private void checkCommControl()
  {
    if (commControlUntil != 0 && System.currentTimeMillis() >= commControlUntil) { commControl = 0; commControlUntil = 0; }
  }

  /** A cold or warm start ends communication control. */
  public void reinitialize(int state, String pw) throws ErrorException
  {
    checkPassword(pw);
    lastReinit = state;
    if (state <= 1) { commControl = 0; commControlUntil = 0; }
  }

  private void checkPassword(String pw) throws ErrorException
  {
    if (password != null && !password.equals(pw)) throw SimObject.error(ErrorType.SECURITY, ErrorType.PASSWORD_FAILURE);
  }

  public void timeSync(boolean utc) { lastTimeSync = System.currentTimeMillis(); lastTimeSyncUtc = utc; }

  /** Sets the acked-transitions bit (to-offnormal, to-fault, to-normal; all set when absent) of the acknowledged state. */
  public void acknowledgeAlarm(BBacnetObjectIdentifier id, int eventState) throws ErrorException
  {
    SimObject o = object(id);
    if (o.get(36) == null) throw SimObject.error(ErrorType.SERVICES, ErrorType.OTHER);
    BValue v = o.get(0);
    boolean[] bits = v instanceof BBacnetBitString ? ((BBacnetBitString)v).getBits() : new boolean[] { true, true, true };
    if (bits.length < 3) bits = Arrays.copyOf(bits, 3);
    bits[eventState == 0 ? 2 : eventState == 1 ? 1 : 0] = true;
    o.set(0, BBacnetBitString.make(bits));
  }

  /** Objects with an event state, filtered as GetEnrollmentSummary asks. */
  public synchronized Vector<GetEnrollmentSummaryAck.Summary> enrollmentSummary(int ackFilter, int stateFilter, int eventTypeFilter,
    int[] priorityFilter, int classFilter)
  {
    Vector<GetEnrollmentSummaryAck.Summary> r = new Vector<>();
    for (SimObject o : objects.values())
    {
      BValue st = o.get(36);
      if (!(st instanceof BDynamicEnum)) continue;
      int state = ((BDynamicEnum)st).getOrdinal();
      BValue acked = o.get(0);
      boolean allAcked = !(acked instanceof BBacnetBitString) || !Arrays.toString(((BBacnetBitString)acked).getBits()).contains("false");
      int type = o.getObjectId().getObjectType();
      int eventType = type <= 2 ? 5 : 1; // out-of-range for analog objects, change-of-state for the others
      BValue nc = o.get(17);
      int cls = nc instanceof BBacnetUnsigned ? ((BBacnetUnsigned)nc).getInt() : 0;
      int prio = priority(cls, state);
      if (ackFilter == 1 && !allAcked || ackFilter == 2 && allAcked) continue;
      if (stateFilter == 0 && (state == 0 || state == 1) || stateFilter == 1 && state != 1 || stateFilter == 2 && state != 0
        || stateFilter == 4 && state == 0) continue;
      if (eventTypeFilter >= 0 && eventTypeFilter != eventType) continue;
      if (priorityFilter != null && (prio < priorityFilter[0] || prio > priorityFilter[1])) continue;
      if (classFilter >= 0 && classFilter != cls) continue;
      r.add(new GetEnrollmentSummaryAck.Summary(o.getObjectId(), eventType, state, prio, cls));
    }
    return r;
  }

  /** Priority of an event state from the notification class object's priority array (to-offnormal, to-fault, to-normal). */
  private int priority(int cls, int state)
  {
    SimObject n = getObject(15, cls);
    if (n == null) return 0;
    try { return AsnUtil.fromAsnUnsignedInt(n.read(86, state == 0 ? 3 : state == 1 ? 2 : 1)); }
    catch (Exception e) { return 0; }
  }

  /** I-Am for a Who-Is with this instance range (-1 = all). */
  public boolean whoIs(int low, int high)
  {
    return online && getCommControl() != 1 && supports("whoIs") && (low < 0 || high < 0 || (instance >= low && instance <= high));
  }

  /** The object a Who-Has asks for, by identifier or by name; null if none. */
  public synchronized SimObject whoHas(BBacnetObjectIdentifier id, String name, int low, int high)
  {
    if (!whoIs(low, high)) return null;
    for (SimObject o : objects.values())
    {
      if (id != null && o.getObjectId().equals(id)) return o;
      if (name != null && o.get(SimObject.OBJECT_NAME) != null && name.equals(o.get(SimObject.OBJECT_NAME).toString())) return o;
    }
    return null;
  }

  private void servicesChanged()
  {
    boolean[] bits = new boolean[40];
    for (Map.Entry<String, Boolean> e : services.entrySet())
    {
      int i = BacnetBitStringUtil.getBitIndex("BacnetServicesSupported", e.getKey());
      if (i >= 0) bits[i] = e.getValue();
    }
    deviceObject.set(97, BBacnetBitString.make(bits));
  }

  /** Services this stand-in answers. */
  private static final String[] SERVICES = { "acknowledgeAlarm", "getEnrollmentSummary", "atomicReadFile", "atomicWriteFile",
    "readProperty", "readPropertyMultiple", "writeProperty", "writePropertyMultiple", "deviceCommunicationControl",
    "confirmedPrivateTransfer", "reinitializeDevice", "iAm", "iHave", "unconfirmedPrivateTransfer", "timeSynchronization",
    "whoHas", "whoIs", "utcTimeSynchronization" };

  private final int instance, network, vendorId;
  private final byte[] mac;
  private final SimObject deviceObject;
  private final Map<Integer, SimObject> objects = new LinkedHashMap<>();
  private final Map<String, Boolean> services = new LinkedHashMap<>();
  private final Map<Integer, Function<byte[], byte[]>> handlers = new ConcurrentHashMap<>();
  private volatile String modelType;
  private volatile int maxApdu;
  private volatile BBacnetSegmentation segmentation;
  private volatile boolean online = true;
  private volatile String password;
  private volatile int commControl, lastReinit = -1;
  private volatile long commControlUntil, lastTimeSync;
  private volatile boolean lastTimeSyncUtc;
}
