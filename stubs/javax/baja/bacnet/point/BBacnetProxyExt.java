/* Stand-in for Niagara's javax.baja.bacnet.point.BBacnetProxyExt: proxies one property of a BACnet object: polled values in, writes (at a priority for commandable present values) out. */
package javax.baja.bacnet.point;

import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.asn.AsnOutputStream;
import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.bacnet.stack.client.BBacnetClientLayer;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.io.AsnException;
import javax.baja.bacnet.util.PollListEntry;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.point.BProxyExt;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BBacnetProxyExt extends BProxyExt
{
  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.DEFAULT, null);
  public static final Property propertyId = newProperty(0, BDynamicEnum.make(85, BEnumRange.make(BBacnetPropertyIdentifier.TYPE)), null);
  public static final Property propertyArrayIndex = newProperty(0, -1, null);
  public static final Property dataType = newProperty(Flags.READONLY, "", null);
  public static final Property readStatus = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public static final Property writeStatus = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);

  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }
  public void setObjectId(BBacnetObjectIdentifier v) { set(objectId, v); }
  public BDynamicEnum getPropertyId() { return (BDynamicEnum)get(propertyId); }
  public void setPropertyId(BDynamicEnum v) { set(propertyId, v); }
  public int getPropertyArrayIndex() { return getInt(propertyArrayIndex); }
  public void setPropertyArrayIndex(int v) { setInt(propertyArrayIndex, v); }
  public String getDataType() { return getString(dataType); }
  public String getReadStatus() { return getString(readStatus); }
  public String getWriteStatus() { return getString(writeStatus); }
  public void setWriteStatus(String v) { setString(writeStatus, v); }

  public final BBacnetDevice device() { return (BBacnetDevice)getDevice(); }

  public BBacnetNetwork network()
  {
    BDeviceNetwork n = getDevice() == null ? null : getDevice().getNetwork();
    return n instanceof BBacnetNetwork ? (BBacnetNetwork)n : null;
  }

////////////////////////////////////////////////////////////////
// Prioritized present value
////////////////////////////////////////////////////////////////

  /** True once the device showed a priority array behind this present value. */
  public boolean isPrioritizedPresentValue() { return Boolean.TRUE.equals(priPV); }

  /** A proxy of the priority array itself. */
  public boolean isPriorityArrayPoint() { return getPropertyId().getOrdinal() == 87; }

  /** Asks the device whether the object has a priority array (left unknown if the device does not answer). */
  private void discoverPrioritizedPresentValue()
  {
    if (getPropertyId().getOrdinal() != 85) { priPV = Boolean.FALSE; return; }
    try
    {
      client().readProperty(device().getAddress(), getObjectId(), 87, 0);
      priPV = Boolean.TRUE;
    }
    catch (com.tridium.bacnet.stack.transport.TransactionException e) { priPV = null; }
    catch (Exception e) { priPV = Boolean.FALSE; }
  }

  public void started() throws Exception
  {
    super.started();
    priPV = null;
    BBacnetNetwork n = network();
    if (n != null) n.postAsync(() -> { if (priPV == null && getDevice() != null) discoverPrioritizedPresentValue(); });
  }

  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (p.getName().equals("objectId") || p.getName().equals("propertyId")) priPV = null;
  }

////////////////////////////////////////////////////////////////
// Reads
////////////////////////////////////////////////////////////////

  /** What a poll reads: the priority array and relinquish default before a prioritized present value. */
  public PollListEntry[] getPollListEntries()
  {
    if (priPV == null && getDevice() != null) discoverPrioritizedPresentValue();
    BBacnetObjectIdentifier o = getObjectId();
    PollListEntry main = new PollListEntry(o, getPropertyId().getOrdinal(), getPropertyArrayIndex(), this);
    if (!isPrioritizedPresentValue()) return new PollListEntry[] { main };
    return new PollListEntry[] { new PollListEntry(o, 87, -1, this), new PollListEntry(o, 104, -1, this), main };
  }

  /** A value read from the device; context: the poll list entry read (others than the proxied property are metadata). */
  public void fromEncodedValue(byte[] value, BStatus hint, Context cx)
  {
    if (cx instanceof PollListEntry)
    {
      PollListEntry e = (PollListEntry)cx;
      if (e.getPropertyId() != getPropertyId().getOrdinal() || e.getPropertyArrayIndex() != getPropertyArrayIndex())
      {
        try { readMetaData(value, cx, getReadValue()); }
        catch (AsnException x) { }
        return;
      }
    }
    try
    {
      AsnInputStream in = new AsnInputStream(value);
      int tag = in.peekTag();
      if (tag > 0 && tag < TAGS.length && !getDataType().equals(TAGS[tag])) setString(dataType, TAGS[tag]);
      BValue v = in.readApplication();
      BStatusValue device = toDeviceValue(v);
      if (v instanceof javax.baja.bacnet.datatypes.BBacnetNull) device.setStatus(BStatus.nullStatus);
      if (hint != null) device.setStatus(hint);
      BStatusValue proxy = (BStatusValue)getReadValue().newCopy(true);
      convertDeviceToProxy(device, proxy);
      setString(readStatus, "ok");
      readOk(proxy);
    }
    catch (Exception x)
    {
      setString(readStatus, String.valueOf(x.getMessage()));
      readFail(String.valueOf(x.getMessage()));
    }
  }

  /** Other properties read with the value (priority array, relinquish default); nothing kept here. */
  protected void readMetaData(byte[] value, Context cx, BStatusValue readValue) throws AsnException { }

  /** The device value of a decoded BACnet value. */
  protected BStatusValue toDeviceValue(BValue v)
  {
    BStatusValue d = newDeviceValue();
    if (d instanceof BStatusNumeric) ((BStatusNumeric)d).setValue(number(v));
    else if (d instanceof BStatusBoolean) ((BStatusBoolean)d).setValue(number(v) != 0);
    else if (d instanceof BStatusEnum)
    {
      BObject r = getDeviceFacets().get("range");
      ((BStatusEnum)d).setValue(BDynamicEnum.make((int)number(v), r instanceof BEnumRange ? (BEnumRange)r : null));
    }
    else if (d instanceof BStatusString) ((BStatusString)d).setValue(String.valueOf(v));
    return d;
  }

  private static double number(BValue v)
  {
    if (v instanceof BNumber) return ((BNumber)v).getDouble();
    if (v instanceof BEnum) return ((BEnum)v).getOrdinal();
    if (v instanceof javax.baja.sys.BBoolean) return ((javax.baja.sys.BBoolean)v).getBoolean() ? 1 : 0;
    if (v instanceof javax.baja.bacnet.datatypes.BBacnetUnsigned) return ((javax.baja.bacnet.datatypes.BBacnetUnsigned)v).getLong();
    return 0;
  }

  /** An empty value in device form (numeric, boolean, enum or string, by the kind of proxy). */
  protected abstract BStatusValue newDeviceValue();

////////////////////////////////////////////////////////////////
// Writes
////////////////////////////////////////////////////////////////

  /** The encoding of a proxy value for the device: the type last read, else the object's present value type. */
  public byte[] toEncodedValue(BStatusValue v)
  {
    BStatusValue d = newDeviceValue();
    getConversion().convertProxyToDevice(this, v, d);
    if (d.getStatus().isNull() && isPrioritizedPresentValue()) return AsnUtil.toAsnNull();
    double n = d instanceof BStatusNumeric ? ((BStatusNumeric)d).getValue() : d instanceof BStatusBoolean ? (((BStatusBoolean)d).getValue() ? 1 : 0)
      : d instanceof BStatusEnum ? ((BStatusEnum)d).getValue().getOrdinal() : 0;
    AsnOutputStream out = new AsnOutputStream();
    switch (writeTag(d))
    {
      case 1: out.writeBoolean(n != 0); break;
      case 2: out.writeUnsigned((long)n); break;
      case 3: out.writeSigned((long)n); break;
      case 5: out.writeDouble(n); break;
      case 7: out.writeCharacterString(d instanceof BStatusString ? ((BStatusString)d).getValue() : String.valueOf(n)); break;
      case 9: out.writeEnumerated((int)n); break;
      default: out.writeReal((float)n);
    }
    return out.toByteArray();
  }

  private int writeTag(BStatusValue d)
  {
    for (int i = 0; i < TAGS.length; i++) if (TAGS[i].equals(getDataType())) return i;
    int t = getObjectId().getObjectType();
    if (t <= 2) return 4;
    if (t <= 5) return 9;
    if (t == 13 || t == 14 || t == 19) return 2;
    return d instanceof BStatusString ? 7 : d instanceof BStatusBoolean ? 9 : d instanceof BStatusEnum ? 2 : 4;
  }

  /** Writes writeValue on the network's write thread: a prioritized present value at the active level (fallback: 16). */
  public boolean write(Context cx)
  {
    BBacnetNetwork n = network();
    if (n == null) return false;
    BStatusValue v = (BStatusValue)getWriteValue().newCopy(true);
    n.postWrite(() -> {
      try
      {
        BObject l = v.getStatus().getFacets().get("activeLevel");
        int level = l instanceof BEnum ? ((BEnum)l).getOrdinal() : l instanceof BNumber ? ((BNumber)l).getInt() : 16;
        int prio = isPrioritizedPresentValue() ? Math.max(1, Math.min(16, level)) : -1;
        client().writeProperty(device().getAddress(), getObjectId(), getPropertyId().getOrdinal(), getPropertyArrayIndex(), toEncodedValue(v), prio);
        setWriteStatus("ok");
        writeOk(v);
      }
      catch (Exception e)
      {
        setWriteStatus(String.valueOf(e.getMessage()));
        writeFail(String.valueOf(e.getMessage()));
      }
    });
    return true;
  }

  private BBacnetClientLayer client() throws javax.baja.bacnet.BacnetException
  {
    BBacnetNetwork n = network();
    if (n == null) throw new javax.baja.bacnet.BacnetException("not in a BACnet network");
    return ((BBacnetStack)n.getBacnetComm()).getClient();
  }

  /** Names of the application tags, for dataType. */
  private static final String[] TAGS = { "null", "boolean", "unsigned", "signed", "real", "double", "octetString",
    "characterString", "bitString", "enumerated", "date", "time", "objectIdentifier" };

  private volatile Boolean priPV;

  public static final Type TYPE = Sys.loadType(BBacnetProxyExt.class);
  public Type getType() { return TYPE; }
}
