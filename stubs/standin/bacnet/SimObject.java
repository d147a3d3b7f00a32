/* Stand-in BACnet device for bcsv3's example station and tests: one object of a device, its properties kept encoded in memory. */
package standin.bacnet;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.asn.AsnUtil;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.io.AsnException;
import javax.baja.bacnet.io.ErrorException;
import javax.baja.bacnet.io.ErrorType;
import javax.baja.sys.BValue;

/**
 * Properties are held as BACnet application-tagged bytes, so a write is seen as such by the next read.
 * Arrays (objectList, priorityArray, set with {@link #setArray}) answer index 0 with their size.
 * A commandable object keeps a 16-level priority array; its present value is the value at the
 * highest non-null level, else the relinquish default.
 */
public class SimObject
{
  public static final int OBJECT_IDENTIFIER = 75, OBJECT_LIST = 76, OBJECT_NAME = 77, OBJECT_TYPE = 79, PRESENT_VALUE = 85,
    PRIORITY_ARRAY = 87, RELINQUISH_DEFAULT = 104, FILE_SIZE = 42;

  SimObject(SimDevice device, int type, int instance, String name)
  {
    this.device = device;
    this.id = BBacnetObjectIdentifier.make(type, instance);
    set(OBJECT_IDENTIFIER, id);
    set(OBJECT_NAME, javax.baja.sys.BString.make(name));
    set(OBJECT_TYPE, javax.baja.sys.BDynamicEnum.make(type));
  }

  public BBacnetObjectIdentifier getObjectId() { return id; }
  public SimDevice getDevice() { return device; }

  /**
   * Sets a property to the application encoding of a value (see AsnUtil.toAsn). On a commandable
   * object the present value set here is the relinquish default (what the device falls back to).
   */
  public synchronized SimObject set(int propertyId, BValue value)
  {
    props.put(propertyId == PRESENT_VALUE && priority != null ? RELINQUISH_DEFAULT : propertyId, AsnUtil.toAsn(value));
    return this;
  }

  /** Sets a property to bytes that are already encoded. */
  public synchronized SimObject setEncoded(int propertyId, byte[] value)
  {
    props.put(propertyId, value.clone());
    return this;
  }

  /** Makes a property an array of the given elements. */
  public synchronized SimObject setArray(int propertyId, BValue... elements)
  {
    List<byte[]> l = new ArrayList<>();
    for (BValue v : elements) l.add(AsnUtil.toAsn(v));
    arrays.put(propertyId, l);
    return this;
  }

  /** Makes a property an array of elements that are already encoded (e.g. the days of a weekly schedule). */
  public synchronized SimObject setArrayEncoded(int propertyId, byte[]... elements)
  {
    List<byte[]> l = new ArrayList<>();
    for (byte[] e : elements) l.add(e.clone());
    arrays.put(propertyId, l);
    return this;
  }

  /** The first value of a property, decoded; null if the object has no such property. */
  public BValue get(int propertyId)
  {
    try
    {
      BValue[] v = AsnUtil.fromAsn(read(propertyId, -1));
      return v.length == 0 ? null : v[0];
    }
    catch (Exception e) { return null; }
  }

  /** Makes the object commandable: a priority array and a relinquish default. */
  synchronized void makeCommandable(BValue relinquishDefault)
  {
    priority = new byte[16][];
    set(RELINQUISH_DEFAULT, relinquishDefault);
  }

  public boolean isCommandable() { return priority != null; }

  /** The encoded value of a property (index -1: whole value, 0: array size, n: element n). */
  public synchronized byte[] read(int propertyId, int index) throws ErrorException
  {
    if (propertyId == FILE_SIZE && file != null) return AsnUtil.toAsn(javax.baja.bacnet.datatypes.BBacnetUnsigned.make(file.length));
    if (propertyId == PRESENT_VALUE && priority != null) return notArray(index, presentValue());
    List<byte[]> elements = elements(propertyId);
    if (elements != null)
    {
      if (index == 0) return AsnUtil.toAsn(javax.baja.bacnet.datatypes.BBacnetUnsigned.make(elements.size()));
      if (index > 0)
      {
        if (index > elements.size()) throw error(ErrorType.PROPERTY, ErrorType.INVALID_ARRAY_INDEX);
        return elements.get(index - 1);
      }
      ByteArrayOutputStream b = new ByteArrayOutputStream();
      for (byte[] e : elements) b.write(e, 0, e.length);
      return b.toByteArray();
    }
    byte[] v = props.get(propertyId);
    if (v == null) throw error(ErrorType.PROPERTY, ErrorType.UNKNOWN_PROPERTY);
    return notArray(index, v);
  }

  private static byte[] notArray(int index, byte[] v) throws ErrorException
  {
    if (index >= 0) throw error(ErrorType.PROPERTY, 50); // property-is-not-an-array
    return v;
  }

  /** Writes a property; priority 1..16 (else 16) for the present value of a commandable object, where NULL relinquishes. */
  public synchronized void write(int propertyId, int index, byte[] value, int prio) throws ErrorException
  {
    int tag;
    try { tag = new AsnInputStream(value).peekTag(); }
    catch (AsnException e) { throw error(ErrorType.PROPERTY, ErrorType.INVALID_DATA_TYPE); }
    if (propertyId == OBJECT_IDENTIFIER || propertyId == OBJECT_TYPE || propertyId == OBJECT_LIST || propertyId == PRIORITY_ARRAY
      || (propertyId == FILE_SIZE && file != null))
      throw error(ErrorType.PROPERTY, ErrorType.WRITE_ACCESS_DENIED);
    if (propertyId == PRESENT_VALUE && priority != null)
    {
      int level = prio >= 1 && prio <= 16 ? prio : 16;
      if (tag == 0) { priority[level - 1] = null; return; }
      checkType(props.get(RELINQUISH_DEFAULT), tag);
      priority[level - 1] = value.clone();
      return;
    }
    List<byte[]> elements = elements(propertyId);
    if (elements != null && index >= 0)
    {
      if (index == 0 || index > elements.size()) throw error(ErrorType.PROPERTY, ErrorType.INVALID_ARRAY_INDEX);
      elements.set(index - 1, value.clone());
      return;
    }
    byte[] old = props.get(propertyId);
    if (old == null && elements == null) throw error(ErrorType.PROPERTY, ErrorType.UNKNOWN_PROPERTY);
    if (elements != null)
    {
      List<byte[]> l = new ArrayList<>();
      try
      {
        AsnInputStream in = new AsnInputStream(value);
        while (in.available() > 0) l.add(in.readEncodedValue());
      }
      catch (AsnException e) { throw error(ErrorType.PROPERTY, ErrorType.INVALID_DATA_TYPE); }
      arrays.put(propertyId, l);
      return;
    }
    checkType(old, tag);
    props.put(propertyId, value.clone());
  }

  private static void checkType(byte[] old, int tag) throws ErrorException
  {
    if (old != null && old.length > 0 && ((old[0] & 0xFF) >> 4) != tag) throw error(ErrorType.PROPERTY, ErrorType.INVALID_DATA_TYPE);
  }

  private byte[] presentValue()
  {
    for (byte[] p : priority) if (p != null) return p;
    byte[] r = props.get(RELINQUISH_DEFAULT);
    return r != null ? r : AsnUtil.toAsnNull();
  }

  private List<byte[]> elements(int propertyId)
  {
    if (propertyId == PRIORITY_ARRAY && priority != null)
    {
      List<byte[]> l = new ArrayList<>();
      for (byte[] p : priority) l.add(p == null ? AsnUtil.toAsnNull() : p);
      return l;
    }
    if (propertyId == OBJECT_LIST && id.getObjectType() == 8) return device.objectList();
    return arrays.get(propertyId);
  }

  /** Property ids of the object, in order (for reads of "all"). */
  public synchronized List<Integer> propertyIds()
  {
    TreeMap<Integer, Object> m = new TreeMap<>(props);
    for (Integer k : arrays.keySet()) m.put(k, k);
    if (priority != null) { m.put(PRESENT_VALUE, 0); m.put(PRIORITY_ARRAY, 0); }
    if (id.getObjectType() == 8) m.put(OBJECT_LIST, 0);
    if (file != null) m.put(FILE_SIZE, 0);
    return new ArrayList<>(m.keySet());
  }

  // files

  /** Stream read; start past the end is an error. */
  public synchronized Object[] readFile(int start, int count) throws ErrorException
  {
    if (file == null) throw error(ErrorType.SERVICES, ErrorType.UNSUPPORTED_OBJECT_TYPE);
    if (start < 0 || start > file.length) throw error(ErrorType.SERVICES, ErrorType.INVALID_FILE_START_POSITION);
    int n = Math.max(0, Math.min(count, file.length - start));
    byte[] b = new byte[n];
    System.arraycopy(file, start, b, 0, n);
    return new Object[] { start + n >= file.length, b };
  }

  /** Stream write at start (-1 = append); returns the start used. */
  public synchronized int writeFile(int start, byte[] data) throws ErrorException
  {
    if (file == null) throw error(ErrorType.SERVICES, ErrorType.UNSUPPORTED_OBJECT_TYPE);
    if (start == -1) start = file.length;
    if (start < 0 || start > file.length) throw error(ErrorType.SERVICES, ErrorType.INVALID_FILE_START_POSITION);
    byte[] n = new byte[Math.max(file.length, start + data.length)];
    System.arraycopy(file, 0, n, 0, file.length);
    System.arraycopy(data, 0, n, start, data.length);
    file = n;
    return start;
  }

  /** The content of a file object. */
  public synchronized byte[] getFileData() { return file == null ? null : file.clone(); }

  static ErrorException error(int errorClass, int errorCode) { return new ErrorException(new ErrorType(errorClass, errorCode)); }

  private final SimDevice device;
  private final BBacnetObjectIdentifier id;
  private final Map<Integer, byte[]> props = new TreeMap<>();
  private final Map<Integer, List<byte[]>> arrays = new TreeMap<>();
  private byte[][] priority;
  byte[] file;
}
