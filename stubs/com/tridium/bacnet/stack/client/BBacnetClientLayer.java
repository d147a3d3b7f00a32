/* Stand-in for Niagara's com.tridium.bacnet.stack.client.BBacnetClientLayer: the station's BACnet requests, served by the stand-in devices of standin.bacnet. */
package com.tridium.bacnet.stack.client;

import java.util.List;
import java.util.Vector;

import com.tridium.bacnet.asn.NBacnetPropertyReference;
import com.tridium.bacnet.asn.NReadPropertyResult;
import com.tridium.bacnet.services.confirmed.AtomicReadFileAck;
import com.tridium.bacnet.services.confirmed.ReadPropertyMultipleAck;
import com.tridium.bacnet.services.confirmed.ReadPropertyMultipleRequest;
import com.tridium.bacnet.services.confirmed.WritePropertyMultipleRequest;
import com.tridium.bacnet.services.unconfirmed.IAmRequest;
import com.tridium.bacnet.services.unconfirmed.IHaveRequest;
import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.bacnet.stack.transport.TransactionException;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetObjectPropertyReference;
import javax.baja.bacnet.datatypes.BBacnetRecipient;
import javax.baja.bacnet.datatypes.BBacnetTimeStamp;
import javax.baja.bacnet.enums.BBacnetCommControl;
import javax.baja.bacnet.enums.BBacnetEventState;
import javax.baja.bacnet.enums.BBacnetReinitializedDeviceState;
import javax.baja.bacnet.enums.BBacnetSegmentation;
import javax.baja.bacnet.enums.BCharacterSetEncoding;
import javax.baja.bacnet.export.BLocalBacnetDevice;
import javax.baja.bacnet.io.AbortException;
import javax.baja.bacnet.io.ErrorException;
import javax.baja.sys.BComplex;
import javax.baja.sys.BEnum;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import standin.bacnet.SimDevice;
import standin.bacnet.SimNet;
import standin.bacnet.SimObject;

/**
 * Confirmed requests go to the device at the address; a device that is missing, offline or
 * silenced by communication control is waited for apduTimeout x (retries + 1) of the local device,
 * then a TransactionException is thrown. An answer (or request) longer than the device's max APDU
 * is aborted unless the device segments. Unconfirmed requests reach every device the address
 * covers (all for network 65535, a whole network when no MAC is given).
 */
public class BBacnetClientLayer extends javax.baja.sys.BComponent
{
  /** Bytes of a confirmed APDU besides the service data. */
  private static final int OVERHEAD = 16;

  // property access

  public byte[] readProperty(BBacnetAddress a, BBacnetObjectIdentifier oid, int propertyId) throws BacnetException
  {
    return readProperty(a, oid, propertyId, -1);
  }

  public byte[] readProperty(BBacnetAddress a, BBacnetObjectIdentifier oid, int propertyId, int index) throws BacnetException
  {
    // begin ends the transaction itself when it fails, so the try that calls end opens only after
    // it returns; a device that does not answer costs the full timeout wait before the
    // TransactionException.
    SimDevice d = begin(a, "readProperty", false);
    try
    {
      byte[] v = d.readProperty(oid, propertyId, index);
      // The answer's length is estimated as value bytes plus OVERHEAD rather than taken from an
      // encoding, so the abort check only approximates a real APDU.
      fits(d, v.length + OVERHEAD, true);
      return v;
    }
    finally { end(); }
  }

  /** Several properties of one object; a vector of NReadPropertyResult (errors per property). */
  public Vector<NReadPropertyResult> readPropertyMultiple(BBacnetAddress a, BBacnetObjectIdentifier oid, Vector<?> refs) throws BacnetException
  {
    SimDevice d = begin(a, "readPropertyMultiple", false);
    try
    {
      Vector<NReadPropertyResult> r = read(d, oid, refs);
      fits(d, size(r), true);
      return r;
    }
    finally { end(); }
  }

  /** Read access specs (ReadPropertyMultipleRequest.ReadAccessSpec) to read access results (ReadPropertyMultipleAck.ReadAccessResult). */
  public Vector<ReadPropertyMultipleAck.ReadAccessResult> readPropertyMultiple(BBacnetAddress a, Vector<?> specs) throws BacnetException
  {
    SimDevice d = begin(a, "readPropertyMultiple", false);
    try
    {
      Vector<ReadPropertyMultipleAck.ReadAccessResult> r = new Vector<>();
      int size = 0;
      for (Object o : specs)
      {
        ReadPropertyMultipleRequest.ReadAccessSpec s = (ReadPropertyMultipleRequest.ReadAccessSpec)o;
        Vector<NReadPropertyResult> results = read(d, s.objectId, s.refs);
        size += size(results) + 8;
        r.add(new ReadPropertyMultipleAck.ReadAccessResult(s.objectId, results));
      }
      fits(d, size, true);
      return r;
    }
    finally { end(); }
  }

  private static Vector<NReadPropertyResult> read(SimDevice d, BBacnetObjectIdentifier oid, Vector<?> refs)
  {
    Vector<NReadPropertyResult> r = new Vector<>();
    for (Object o : refs)
    {
      NBacnetPropertyReference ref = (NBacnetPropertyReference)o;
      int p = ref.getPropertyId();
      // Unlike BACnet, where optional and required return only those kinds of property, all three
      // ids read every property the object lists; an unknown object yields one error result under
      // the requested id.
      if (p == 8 || p == 80 || p == 105) // all, optional, required: every property of the object
      {
        try { for (int id : d.object(oid).propertyIds()) r.add(read(d, oid, id, -1)); }
        catch (ErrorException e) { r.add(new NReadPropertyResult(p, -1, null, e.getErrorType())); }
      }
      else r.add(read(d, oid, p, ref.getPropertyArrayIndex()));
    }
    return r;
  }

  private static NReadPropertyResult read(SimDevice d, BBacnetObjectIdentifier oid, int p, int index)
  {
    try { return new NReadPropertyResult(p, index, d.readProperty(oid, p, index), null); }
    catch (ErrorException e) { return new NReadPropertyResult(p, index, null, e.getErrorType()); }
  }

  private static int size(List<NReadPropertyResult> r)
  {
    int n = OVERHEAD;
    // Each result counts as 4 bytes plus its value, or 4 for an error: two 10-byte values and one
    // error give 16 + 14 + 14 + 8 = 52.
    for (NReadPropertyResult x : r) n += 4 + (x.getPropertyValue() == null ? 4 : x.getPropertyValue().length);
    return n;
  }

  public void writeProperty(BBacnetAddress a, BBacnetObjectIdentifier oid, int propertyId, byte[] value) throws BacnetException
  {
    writeProperty(a, oid, propertyId, -1, value, -1);
  }

  public void writeProperty(BBacnetAddress a, BBacnetObjectIdentifier oid, int propertyId, int index, byte[] value) throws BacnetException
  {
    writeProperty(a, oid, propertyId, index, value, -1);
  }

  /** Priority 1..16 for commandable properties, -1 for none. */
  public void writeProperty(BBacnetAddress a, BBacnetObjectIdentifier oid, int propertyId, int index, byte[] value, int priority)
    throws BacnetException
  {
    SimDevice d = begin(a, "writeProperty", false);
    try
    {
      fits(d, value.length + OVERHEAD, false);
      d.writeProperty(oid, propertyId, index, value, priority);
    }
    finally { end(); }
  }

  /** Write access specs (WritePropertyMultipleRequest.WriteAccessSpec); the first failure stops, naming its property. */
  public void writePropertyMultiple(BBacnetAddress a, Vector<?> specs) throws BacnetException
  {
    SimDevice d = begin(a, "writePropertyMultiple", false);
    try
    {
      for (Object o : specs)
      {
        WritePropertyMultipleRequest.WriteAccessSpec s = (WritePropertyMultipleRequest.WriteAccessSpec)o;
        for (WritePropertyMultipleRequest.PropertyWrite w : s.writes)
        {
          try { d.writeProperty(s.objectId, w.propertyId, w.arrayIndex, w.value, w.priority); }
          catch (ErrorException e)
          {
            throw new ErrorException(e.getErrorType(), new Object[] { new BBacnetObjectPropertyReference(s.objectId, w.propertyId, w.arrayIndex) });
          }
        }
      }
    }
    finally { end(); }
  }

  // files

  public AtomicReadFileAck atomicReadFileStream(BBacnetAddress a, BBacnetObjectIdentifier file, int start, int count) throws BacnetException
  {
    SimDevice d = begin(a, "atomicReadFile", false);
    try
    {
      Object[] r = d.object(file).readFile(start, count);
      byte[] data = (byte[])r[1];
      fits(d, data.length + OVERHEAD, true);
      return new AtomicReadFileAck((Boolean)r[0], start, data);
    }
    finally { end(); }
  }

  /** Returns the start position the data was written at. */
  public int atomicWriteFileStream(BBacnetAddress a, BBacnetObjectIdentifier file, int start, byte[] data) throws BacnetException
  {
    SimDevice d = begin(a, "atomicWriteFile", false);
    try
    {
      fits(d, data.length + OVERHEAD, false);
      return d.object(file).writeFile(start, data);
    }
    finally { end(); }
  }

  // private transfer

  /** The result block of the device (encoded), empty if none. */
  public byte[] confirmedPrivateTransfer(BBacnetAddress a, int vendorId, int service, byte[] parameters) throws BacnetException
  {
    SimDevice d = begin(a, "confirmedPrivateTransfer", false);
    try
    {
      byte[] r = d.privateTransfer(vendorId, service, parameters);
      fits(d, r.length + OVERHEAD, true);
      return r;
    }
    finally { end(); }
  }

  public void unconfirmedPrivateTransfer(BBacnetAddress a, int vendorId, int service, byte[] parameters)
  {
    for (SimDevice d : reach(a, "unconfirmedPrivateTransfer"))
    {
      try { d.privateTransfer(vendorId, service, parameters); }
      catch (ErrorException e) { } // an unconfirmed request gets no answer
    }
  }

  // device management

  /** Duration null: until enabled again. */
  public void deviceCommunicationControl(BBacnetAddress a, BBacnetCommControl state, BRelTime duration, String password,
    BCharacterSetEncoding encoding) throws BacnetException
  {
    SimDevice d = begin(a, "deviceCommunicationControl", true);
    // The password encoding is ignored, and a null duration is passed as 0 minutes.
    try { d.communicationControl(state.getOrdinal(), duration == null ? 0 : duration.getMinutes(), password); }
    finally { end(); }
  }

  public void reinitializeDevice(BBacnetAddress a, BBacnetReinitializedDeviceState state, String password, BCharacterSetEncoding encoding)
    throws BacnetException
  {
    SimDevice d = begin(a, "reinitializeDevice", true);
    try { d.reinitialize(state.getOrdinal(), password); }
    finally { end(); }
  }

  public void timeSynch(BBacnetRecipient r) { for (SimDevice d : reach(r.getAddress(), "timeSynchronization")) d.timeSync(false); }

  public void utcTimeSynch(BBacnetRecipient r) { for (SimDevice d : reach(r.getAddress(), "utcTimeSynchronization")) d.timeSync(true); }

  // alarms

  public void acknowledgeAlarm(BBacnetAddress a, long processId, BBacnetObjectIdentifier objectId, BBacnetEventState state,
    BBacnetTimeStamp timeStamp, String source, BBacnetTimeStamp ackTime, BCharacterSetEncoding encoding) throws BacnetException
  {
    SimDevice d = begin(a, "acknowledgeAlarm", false);
    // Only the object and event state reach the device; the process id, time stamps, source, ack
    // time and encoding are ignored here.
    try { d.acknowledgeAlarm(objectId, state.getOrdinal()); }
    finally { end(); }
  }

  /** A vector of GetEnrollmentSummaryAck.Summary; -1 / null for filters not given. The enrollment filter is not applied (no recipient lists). */
  public Vector<?> getEnrollmentSummary(BBacnetAddress a, int ackFilter, byte[] enrollmentFilter, int eventStateFilter,
    BEnum eventTypeFilter, int[] priorityFilter, int notificationClassFilter) throws BacnetException
  {
    SimDevice d = begin(a, "getEnrollmentSummary", false);
    try
    {
      Vector<?> r = d.enrollmentSummary(ackFilter, eventStateFilter, eventTypeFilter == null ? -1 : eventTypeFilter.getOrdinal(),
        priorityFilter, notificationClassFilter);
      // Each summary counts as 14 bytes for the size check.
      fits(d, r.size() * 14 + OVERHEAD, true);
      return r;
    }
    finally { end(); }
  }

  // discovery

  /** Instance range -1 = all; the I-Am answers reach the stack's I-Am listeners. */
  public void whoIs(BBacnetAddress a, int low, int high)
  {
    for (SimDevice d : SimNet.reach(a.getNetworkNumber(), a.getMacAddress().getBytes()))
      if (d.whoIs(low, high) && stack() != null)
        stack().receiveIAm(new IAmRequest(d.getObjectId(), d.getMaxApdu(), d.getSegmentation(), d.getVendorId()), address(d));
  }

  public void whoHas(BBacnetAddress a, BBacnetObjectIdentifier objectId, int low, int high) { whoHas(a, objectId, null, low, high); }

  public void whoHas(BBacnetAddress a, String objectName, BCharacterSetEncoding encoding, int low, int high) { whoHas(a, null, objectName, low, high); }

  private void whoHas(BBacnetAddress a, BBacnetObjectIdentifier objectId, String name, int low, int high)
  {
    for (SimDevice d : reach(a, "whoHas"))
    {
      SimObject o = d.whoHas(objectId, name, low, high);
      if (o == null || stack() == null) continue;
      BValue n = o.get(SimObject.OBJECT_NAME);
      stack().receiveIHave(new IHaveRequest(d.getObjectId(), o.getObjectId(), n == null ? "" : n.toString()), address(d));
    }
  }

  // transactions

  private SimDevice begin(BBacnetAddress a, String service, boolean evenIfSilenced) throws BacnetException
  {
    BBacnetStack s = stack();
    if (s != null) s.getTransport().transaction(true);
    try
    {
      SimDevice d = SimNet.find(a.getNetworkNumber(), a.getMacAddress().getBytes());
      if (d == null || !d.isOnline() || (!evenIfSilenced && !d.answers()))
      {
        BLocalBacnetDevice l = local();
        // With no local device found, this is 3000 × (3 + 1) = 12000 milliseconds of sleep on the
        // calling thread.
        long wait = (long)(l == null ? 3000 : l.getApduTimeout()) * ((l == null ? 3 : l.getNumberOfApduRetries()) + 1);
        try { Thread.sleep(wait); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        throw new TransactionException("no answer from " + a + " (" + service + ")");
      }
      d.check(service);
      return d;
    }
    catch (BacnetException | RuntimeException e)
    {
      end();
      throw e;
    }
  }

  private void end()
  {
    BBacnetStack s = stack();
    if (s != null) s.getTransport().transaction(false);
  }

  /** An APDU longer than both sides accept is aborted unless the sending side segments. */
  private void fits(SimDevice d, int size, boolean response) throws AbortException
  {
    BLocalBacnetDevice l = local();
    // With no BBacnetNetwork ancestor, 1476 is the local limit; a device accepting 480 then caps
    // the APDU at 480.
    int max = Math.min(d.getMaxApdu(), l == null ? 1476 : l.getMaxAPDULengthAccepted());
    if (size <= max) return;
    BBacnetSegmentation s = d.getSegmentation();
    // Only the device's segmentation is checked, and the local device's own segmentation is never
    // consulted: for a response the device must transmit segments, for a request it must receive
    // them.
    if (s == BBacnetSegmentation.segmentedBoth || s == (response ? BBacnetSegmentation.segmentedTransmit : BBacnetSegmentation.segmentedReceive)) return;
    throw new AbortException(AbortException.SEGMENTATION_NOT_SUPPORTED);
  }

  private static List<SimDevice> reach(BBacnetAddress a, String service)
  {
    List<SimDevice> l = SimNet.reach(a.getNetworkNumber(), a.getMacAddress().getBytes());
    l.removeIf(d -> !d.answers() || !d.supports(service));
    return l;
  }

  private static BBacnetAddress address(SimDevice d) { return new BBacnetAddress(d.getNetworkNumber(), d.getMac()); }

  private BBacnetStack stack() { return getParent() instanceof BBacnetStack ? (BBacnetStack)getParent() : null; }

  private BLocalBacnetDevice local()
  {
    BComplex p = getParent();
    while (p != null && !(p instanceof BBacnetNetwork)) p = p.getParent();
    return p == null ? null : ((BBacnetNetwork)p).getLocalDevice();
  }

  public static final Type TYPE = Sys.loadType(BBacnetClientLayer.class);
  public Type getType() { return TYPE; }
}
