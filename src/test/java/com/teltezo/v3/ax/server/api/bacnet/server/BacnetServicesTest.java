/*
 * Runs the station's BACnet services end to end, from one logged-in BcpTestClient to the simulated
 * device with instance 1001. The station forwards each request to that device, and each test
 * checks the reply the client reads back or the state the device holds afterwards. confirmed()
 * builds a request, ack() checks the head of the reply and leaves the buffer at the service's own
 * fields, and value() goes on to decode a readProperty value. Station, client and device are
 * shared by all tests, so a test that changes the device restores it in a finally block; later
 * assertions, such as the 480 in the I-Am, depend on that.
 */
package com.teltezo.v3.ax.server.api.bacnet.server;

import static com.teltezo.v3.ax.server.BcpTestClient.head;
import static com.teltezo.v3.ax.server.BcpTestClient.integer;
import static com.teltezo.v3.ax.server.BcpTestClient.read;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.teltezo.v3.ax.server.BcpTestClient;
import com.teltezo.v3.ax.server.TestStation;
import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.enums.BBcpEnumDatabaseServiceIdentifier;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.enums.bacnet.BBcpEnumBacnetConfirmedServiceChoice;
import com.teltezo.v3.ax.server.enums.bacnet.BBcpEnumBacnetPduType;
import com.teltezo.v3.ax.server.enums.BBcpEnumTreeRoot;
import com.teltezo.v3.ax.server.enums.bacnet.BBcpEnumBacnetUnconfirmedServiceChoice;
import com.teltezo.v3.ax.server.proxy.bacnet.BacnetPointsFromDevice;
import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.asn.AsnOutputStream;
import com.tridium.bacnet.asn.AsnUtil;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.enums.BBacnetCommControl;
import javax.baja.bacnet.enums.BBacnetReinitializedDeviceState;
import javax.baja.bacnet.enums.BCharacterSetEncoding;
import javax.baja.io.ByteBuffer;
import javax.baja.naming.BOrd;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFloat;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

import standin.bacnet.SimDevice;
import standin.bacnet.SimNet;

/** BACnet services of a BCP client on the example device (network 1, MAC 5), through the station. */
class BacnetServicesTest
{
  /**
   * Shared by every test and logged in once in start(), so the replies and notifications of all
   * tests pass through this one connection in order.
   */
  static BcpTestClient client;
  /**
   * The simulated device behind network 1, MAC 5; tests set its state directly and read it back to
   * see what a request changed.
   */
  static SimDevice device;

  @BeforeAll
  static void start() throws Exception
  {
    // Starting first stops any station left by another test class and clears this name's home; the
    // client can only connect after this, to the port the start chose.
    TestStation.start("bacnetServices");
    device = SimNet.findByInstance(1001);
    client = new BcpTestClient(TestStation.port());
    client.login();
  }

  @AfterAll
  static void stop() throws Exception { client.close(); }

  /** A confirmed request to the example device: no transaction timeout, network 1, MAC 5, then the service's fields. */
  static ByteBuffer confirmed(BBcpEnumBacnetConfirmedServiceChoice choice, Object... fields) throws Exception
  {
    // Three leading fields go before the service's own: a transaction timeout of 0, network 1 and
    // a one-byte MAC of 5. clientTransactionTimeoutApplies sends 200 in the first place instead.
    Object[] all = new Object[fields.length + 3];
    all[0] = 0;
    all[1] = 1;
    all[2] = new ByteArray(new byte[] { 5 });
    System.arraycopy(fields, 0, all, 3, fields.length);
    return client.bacnet(BBcpEnumBacnetPduType.confirmedRequestPdu, choice, all);
  }

  /** Checks the head of an acknowledgement (PDU type, service, address) and returns the rest. */
  static ByteBuffer ack(BBcpEnumBacnetPduType pdu, BBcpEnumBacnetConfirmedServiceChoice choice, ByteBuffer r) throws Exception
  {
    // head() reads service class, field-bus type and PDU type; a database-class reply gives its
    // error code instead, so this check fails with that code shown.
    assertEquals(pdu, head(r));
    assertEquals(choice, read(r, BBcpEnumBacnetConfirmedServiceChoice.class));
    // The address echoed after the service choice must be the device's (network 1, MAC 5); the
    // buffer is then left at the service's fields.
    assertEquals(1, integer(r));
    assertArrayEquals(new byte[] { 5 }, ((ByteArray)read(r, ByteArray.class)).getBytes());
    return r;
  }

  static ByteBuffer readProperty(int type, int instance, int property, int index) throws Exception
  {
    // Every test passes index -1 for the whole property; the array test relies on it to get all
    // twelve elements in one reply.
    return confirmed(BBcpEnumBacnetConfirmedServiceChoice.readProperty, type, instance, property, index);
  }

  /** The value of a readProperty acknowledgement. */
  static BValue[] value(ByteBuffer r) throws Exception
  {
    ack(BBcpEnumBacnetPduType.complexAckPdu, BBcpEnumBacnetConfirmedServiceChoice.readProperty, r);
    // Four integers before the value are skipped unchecked. The value is a byte array of ASN.1
    // application data, decoded into one BValue per element, so a scalar property gives a
    // one-element array.
    for (int i = 0; i < 4; i++) integer(r);
    return AsnUtil.fromAsn(((ByteArray)read(r, ByteArray.class)).getBytes());
  }

  static ByteArray asn(AsnOutputStream out) { return new ByteArray(out.toByteArray()); }

  @Test
  void readProperty() throws Exception
  {
    // Property 77 of (8, 1001) reads the name "Controller", and property 85 of (2, 1) reads 21,
    // the value it falls back to in the write test.
    assertEquals(BString.make("Controller"), value(readProperty(8, 1001, 77, -1))[0]);
    assertEquals(BFloat.make(21f), value(readProperty(2, 1, 85, -1))[0]);
  }

  /** A write at a priority wins over the relinquish default, a NULL relinquishes it. */
  @Test
  void writeAtPriorityIsReadBackAndRelinquished() throws Exception
  {
    // The trailing 8 is the priority of the write, and the value goes as the ASN.1 bytes of 25.5.
    ack(BBcpEnumBacnetPduType.simpleAckPdu, BBcpEnumBacnetConfirmedServiceChoice.writeProperty,
      confirmed(BBcpEnumBacnetConfirmedServiceChoice.writeProperty, 2, 1, 85, -1, new ByteArray(AsnUtil.toAsn(BFloat.make(25.5f))), 8));
    assertEquals(BFloat.make(25.5f), value(readProperty(2, 1, 85, -1))[0]);
    // Index 8 of property 87 holds the same 25.5, the slot of the priority that was written.
    assertEquals(BFloat.make(25.5f), value(readProperty(2, 1, 87, 8))[0]);

    // An ASN.1 NULL at the same priority 8 clears it; with no other priority set, property 85
    // falls back to 21.
    confirmed(BBcpEnumBacnetConfirmedServiceChoice.writeProperty, 2, 1, 85, -1, new ByteArray(AsnUtil.toAsnNull()), 8);
    assertEquals(BFloat.make(21f), value(readProperty(2, 1, 85, -1))[0]);
  }

  /** A whole array too long for the device's APDU is read again in parts. */
  @Test
  void arrayTooLongForOneApduIsReadInParts() throws Exception
  {
    // Twelve strings of 14 or 15 characters, 171 characters before encoding, cannot fit the
    // 128-byte APDU set below, so the station has to read the array in parts.
    BString[] texts = new BString[12];
    for (int i = 0; i < texts.length; i++) texts[i] = BString.make("State number " + (i + 1));
    device.getObject(19, 0).setArray(110, texts);
    // The finally restores 480 because the shared device keeps the setting across tests, and
    // whoIsAnsweredByIAm expects 480 in its I-Am.
    device.setMaxApdu(128);
    try
    {
      assertArrayEquals(texts, value(readProperty(19, 0, 110, -1)));
    }
    finally { device.setMaxApdu(480); }
  }

  @Test
  void readPropertyMultiple() throws Exception
  {
    // Two access specs: object (2, 1) with properties 85 and 77, and object (3, 1) with 85, each
    // list of properties inside context tag 1.
    AsnOutputStream out = new AsnOutputStream();
    out.writeObjectIdentifier(0, BBacnetObjectIdentifier.make(2, 1));
    out.writeOpeningTag(1);
    out.writeUnsigned(0, 85);
    out.writeUnsigned(0, 77);
    out.writeClosingTag(1);
    out.writeObjectIdentifier(0, BBacnetObjectIdentifier.make(3, 1));
    out.writeOpeningTag(1);
    out.writeUnsigned(0, 85);
    out.writeClosingTag(1);
    ByteBuffer r = ack(BBcpEnumBacnetPduType.complexAckPdu, BBcpEnumBacnetConfirmedServiceChoice.readPropertyMultiple,
      confirmed(BBcpEnumBacnetConfirmedServiceChoice.readPropertyMultiple, asn(out)));
    AsnInputStream in = new AsnInputStream(((ByteArray)read(r, ByteArray.class)).getBytes());
    List<Object> values = new ArrayList<>();
    // The parse expects each result to carry its value in context tag 4. The list then holds an
    // identifier followed by a property and value per property: 1 + 2 + 2 and 1 + 2, eight
    // entries.
    while (in.available() > 0)
    {
      values.add(in.readObjectIdentifier(0));
      in.readOpeningTag(1);
      while (!in.isClosingTag(1))
      {
        values.add((int)in.readUnsigned(2));
        in.readOpeningTag(4);
        values.add(in.readApplication());
        in.readClosingTag(4);
      }
      in.readClosingTag(1);
    }
    // Entries 0, 2, 4 and 5 are the first identifier, the value of 85, the name from 77 and the
    // second identifier; entries 1, 3, 6 and 7 go unchecked.
    assertEquals(BBacnetObjectIdentifier.make(2, 1), values.get(0));
    assertEquals(BFloat.make(21f), values.get(2));
    assertEquals(BString.make("Setpoint"), values.get(4));
    assertEquals(BBacnetObjectIdentifier.make(3, 1), values.get(5));
    assertEquals(8, values.size());
  }

  static ByteArray writeSpec(int type, int instance, int property, BValue v)
  {
    // One write spec with no array index or priority: the identifier in tag 0, then inside tag 1
    // the property in tag 0 and the ASN.1 value wrapped in tag 2.
    AsnOutputStream out = new AsnOutputStream();
    out.writeObjectIdentifier(0, BBacnetObjectIdentifier.make(type, instance));
    out.writeOpeningTag(1);
    out.writeUnsigned(0, property);
    out.writeOpeningTag(2);
    out.writeEncoded(AsnUtil.toAsn(v));
    out.writeClosingTag(2);
    out.writeClosingTag(1);
    return asn(out);
  }

  @Test
  void writePropertyMultiple() throws Exception
  {
    ack(BBcpEnumBacnetPduType.simpleAckPdu, BBcpEnumBacnetConfirmedServiceChoice.writePropertyMultiple,
      confirmed(BBcpEnumBacnetConfirmedServiceChoice.writePropertyMultiple, writeSpec(2, 1, 28, BString.make("Meeting room"))));
    // Reads the simulated device directly, so the check covers the write reaching the device and
    // not only the acknowledgement.
    assertEquals(BString.make("Meeting room"), device.getObject(2, 1).get(28));
  }

  /** An error PDU carries the failed reference, or the private transfer's vendor, service and result. */
  @Test
  void errorPduCarriesTheServiceTrailer() throws Exception
  {
    // Writing an object identifier to property 75 of (2, 1) is refused. After class and code, the
    // trailer gives the failed reference as type 2, instance 1, property 75 and -1 for no index.
    ByteBuffer r = ack(BBcpEnumBacnetPduType.errorPdu, BBcpEnumBacnetConfirmedServiceChoice.writePropertyMultiple,
      confirmed(BBcpEnumBacnetConfirmedServiceChoice.writePropertyMultiple, writeSpec(2, 1, 75, BBacnetObjectIdentifier.make(2, 7))));
    assertEquals(2, integer(r)); // property
    assertEquals(40, integer(r)); // write access denied
    assertEquals(2, integer(r));
    assertEquals(1, integer(r));
    assertEquals(75, integer(r));
    assertEquals(-1, integer(r));

    // Service 99 of vendor 364 is answered with an error; its trailer repeats vendor and service
    // and ends with an empty result block.
    r = ack(BBcpEnumBacnetPduType.errorPdu, BBcpEnumBacnetConfirmedServiceChoice.privateTransfer,
      confirmed(BBcpEnumBacnetConfirmedServiceChoice.privateTransfer, 364, 99, new ByteArray(new byte[0])));
    assertEquals(5, integer(r)); // services
    assertEquals(29, integer(r)); // service request denied
    assertEquals(364, integer(r));
    assertEquals(99, integer(r));
    assertEquals(0, ((ByteArray)read(r, ByteArray.class)).getBytes().length);
  }

  /** A read past the end of the 14-byte file answers the bytes up to its end. */
  @Test
  void atomicReadFile() throws Exception
  {
    // Fields after the address: file 1, true, start 0 and count 4; the file is the device's object
    // (10, 1) that atomicWriteFile checks.
    ByteBuffer r = ack(BBcpEnumBacnetPduType.complexAckPdu, BBcpEnumBacnetConfirmedServiceChoice.atomicReadFile,
      confirmed(BBcpEnumBacnetConfirmedServiceChoice.atomicReadFile, 1, true, 0, 4));
    // The first boolean is false here because 4 bytes stop short of the 14-byte file's end; the
    // read of 20 below sets it true and still returns only 14 bytes.
    assertEquals(Boolean.FALSE, read(r, Boolean.class));
    assertEquals(Boolean.TRUE, read(r, Boolean.class));
    assertEquals(0, integer(r));
    assertEquals("mode", new String(((ByteArray)read(r, ByteArray.class)).getBytes(), StandardCharsets.US_ASCII));

    r = ack(BBcpEnumBacnetPduType.complexAckPdu, BBcpEnumBacnetConfirmedServiceChoice.atomicReadFile,
      confirmed(BBcpEnumBacnetConfirmedServiceChoice.atomicReadFile, 1, true, 0, 20));
    assertEquals(Boolean.TRUE, read(r, Boolean.class));
    read(r, Boolean.class);
    integer(r);
    assertEquals(14, ((ByteArray)read(r, ByteArray.class)).getBytes().length);
  }

  @Test
  void atomicWriteFile() throws Exception
  {
    byte[] data = "mode=eco".getBytes(StandardCharsets.US_ASCII);
    ByteBuffer r = ack(BBcpEnumBacnetPduType.complexAckPdu, BBcpEnumBacnetConfirmedServiceChoice.atomicWriteFile,
      confirmed(BBcpEnumBacnetConfirmedServiceChoice.atomicWriteFile, 1, true, 0, new ByteArray(data), 0));
    // The reply carries the start position the data went to, 0 here.
    assertEquals(0, integer(r));
    // Only the first eight bytes are compared: the write covers just those, and the file's earlier
    // contents may follow them.
    assertEquals("mode=eco", new String(device.getObject(10, 1).getFileData(), StandardCharsets.US_ASCII).substring(0, 8));
  }

  @Test
  void acknowledgeAlarm() throws Exception
  {
    // Property 36 is set to 3, the value the request repeats in tag 2, and property 0 to false,
    // true, true, so a change to the first bit can be seen.
    device.getObject(2, 1).set(36, BDynamicEnum.make(3)).set(0, BBacnetBitString.make(new boolean[] { false, true, true }));
    AsnOutputStream out = new AsnOutputStream();
    // The request in context tags: 7 in tag 0, the object in tag 1, 3 in tag 2, "operator" in tag
    // 4, and in tags 3 and 5 a constructed value holding unsigned 1 and 2.
    out.writeUnsigned(0, 7);
    out.writeObjectIdentifier(1, BBacnetObjectIdentifier.make(2, 1));
    out.writeEnumerated(2, 3);
    out.writeOpeningTag(3);
    out.writeUnsigned(1, 1);
    out.writeClosingTag(3);
    out.writeCharacterString(4, "operator");
    out.writeOpeningTag(5);
    out.writeUnsigned(1, 2);
    out.writeClosingTag(5);
    ack(BBcpEnumBacnetPduType.simpleAckPdu, BBcpEnumBacnetConfirmedServiceChoice.acknowledgeAlarm,
      confirmed(BBcpEnumBacnetConfirmedServiceChoice.acknowledgeAlarm, asn(out)));
    // Only the first bit changes, to true; the other two were set already.
    assertArrayEquals(new boolean[] { true, true, true }, ((BBacnetBitString)device.getObject(2, 1).get(0)).getBits());
  }

  @Test
  void getEnrollmentSummary() throws Exception
  {
    // Properties 36 and 17 of (3, 1) are set to 0 before the summary is asked for with 0 in
    // context tag 0; the test then expects (3, 1) among the entries.
    device.getObject(3, 1).set(36, BDynamicEnum.make(0)).set(17, BBacnetUnsigned.make(0));
    AsnOutputStream out = new AsnOutputStream();
    out.writeEnumerated(0, 0);
    ByteBuffer r = ack(BBcpEnumBacnetPduType.complexAckPdu, BBcpEnumBacnetConfirmedServiceChoice.getEnrollmentSummary,
      confirmed(BBcpEnumBacnetConfirmedServiceChoice.getEnrollmentSummary, asn(out)));
    AsnInputStream in = new AsnInputStream(((ByteArray)read(r, ByteArray.class)).getBytes());
    List<BBacnetObjectIdentifier> enrolled = new ArrayList<>();
    // Each summary entry is read as an identifier, two enumerated and two unsigned values; an
    // entry of another shape would misalign the loop.
    while (in.available() > 0)
    {
      enrolled.add(in.readObjectIdentifier());
      in.readEnumerated();
      in.readEnumerated();
      in.readUnsigned();
      in.readUnsigned();
    }
    assertTrue(enrolled.contains(BBacnetObjectIdentifier.make(3, 1)), enrolled.toString());
  }

  @Test
  void deviceCommunicationControlAndReinitialize() throws Exception
  {
    // Fields: 5, the disable-initiation state, an empty string and the ANSI X3.4 character set;
    // the device records the state as comm control 2.
    ack(BBcpEnumBacnetPduType.simpleAckPdu, BBcpEnumBacnetConfirmedServiceChoice.deviceCommunicationControl,
      confirmed(BBcpEnumBacnetConfirmedServiceChoice.deviceCommunicationControl, 5, BBacnetCommControl.disableInitiation, "", BCharacterSetEncoding.ansiX34));
    assertEquals(2, device.getCommControl());
    ack(BBcpEnumBacnetPduType.simpleAckPdu, BBcpEnumBacnetConfirmedServiceChoice.reinitializeDevice,
      confirmed(BBcpEnumBacnetConfirmedServiceChoice.reinitializeDevice, BBacnetReinitializedDeviceState.warmstart, "", BCharacterSetEncoding.ansiX34));
    // The warm start is recorded as 1 and also brings comm control back to 0, leaving the shared
    // device as the other tests find it.
    assertEquals(1, device.getLastReinitialize());
    assertEquals(0, device.getCommControl());
  }

  /** Service 4 answers the model type. */
  @Test
  void privateTransfer() throws Exception
  {
    // The model type "0102A0" comes back as the bytes A0, 02, 01, its hex pairs in reverse order,
    // inside an ASN.1 octet string that fromAsnOctetString unwraps.
    device.setModelType("0102A0");
    ByteBuffer r = ack(BBcpEnumBacnetPduType.complexAckPdu, BBcpEnumBacnetConfirmedServiceChoice.privateTransfer,
      confirmed(BBcpEnumBacnetConfirmedServiceChoice.privateTransfer, 364, 4, new ByteArray(new byte[0])));
    assertEquals(364, integer(r));
    assertEquals(4, integer(r));
    assertArrayEquals(new byte[] { (byte)0xA0, 0x02, 0x01 }, AsnUtil.fromAsnOctetString(((ByteArray)read(r, ByteArray.class)).getBytes()).getBytes());
  }

  /** Rule of the confirmed services: the device's abort (a value too long, not an array: no retry) and reject come back as PDUs. */
  @Test
  void abortAndRejectReplies() throws Exception
  {
    // A 600-character value cannot fit the device's 480-byte APDU, which the array test restored.
    device.getObject(3, 1).set(28, BString.make(new String(new char[600]).replace('\0', 'x')));
    ByteBuffer r = readProperty(3, 1, 28, -1);
    // Abort and reject replies are checked field by field after head(), not through ack(); the
    // fourth abort field is the reason, 4.
    assertEquals(BBcpEnumBacnetPduType.abortPdu, head(r));
    assertEquals(0, integer(r));
    assertEquals(Boolean.TRUE, read(r, Boolean.class));
    assertEquals(0, integer(r));
    assertEquals(4, integer(r)); // segmentation not supported

    // The finally restores the service so the shared device still accepts reinitializeDevice in
    // deviceCommunicationControlAndReinitialize, whatever the test order.
    device.setServiceSupported("reinitializeDevice", false);
    try
    {
      r = confirmed(BBcpEnumBacnetConfirmedServiceChoice.reinitializeDevice, BBacnetReinitializedDeviceState.coldstart, "", BCharacterSetEncoding.ansiX34);
      assertEquals(BBcpEnumBacnetPduType.rejectPdu, head(r));
      integer(r);
      integer(r);
      assertEquals(9, integer(r)); // unrecognized service
    }
    finally { device.setServiceSupported("reinitializeDevice", true); }
  }

  /** The client's transaction timeout applies to the transaction (an offline device answers nothing). */
  @Test
  void clientTransactionTimeoutApplies() throws Exception
  {
    device.setOnline(false);
    try
    {
      long t = System.currentTimeMillis();
      // Sent without confirmed() so that 200 goes in the transaction-timeout field; the request
      // reads property 85 of (2, 1) at index -1.
      ByteBuffer r = client.bacnet(BBcpEnumBacnetPduType.confirmedRequestPdu, BBcpEnumBacnetConfirmedServiceChoice.readProperty,
        200, 1, new ByteArray(new byte[] { 5 }), 2, 1, 85, -1);
      // With the device offline, the reply is of the database class, and head() returns its error
      // code.
      assertEquals(BBcpEnumErrorCode.transactionTimeout, head(r));
      // The 3000 ms bound equals the local device's APDU timeout asserted below, so finishing
      // under it shows the client's 200 ms governed the wait.
      assertTrue(System.currentTimeMillis() - t < 3000, "took " + (System.currentTimeMillis() - t) + " ms");
    }
    finally { device.setOnline(true); }
    assertEquals(3000, BBacnetNetwork.localDevice().getApduTimeout());
  }

  static ByteBuffer unconfirmed(BBcpEnumBacnetUnconfirmedServiceChoice choice, Object... fields) throws Exception
  {
    // The station answers an unconfirmed request with a database-class reply, and head() returns
    // its error code, which must be ok.
    ByteBuffer r = client.bacnet(BBcpEnumBacnetPduType.unconfirmedRequestPdu, choice, fields);
    assertEquals(BBcpEnumErrorCode.ok, head(r));
    return r;
  }

  @Test
  void unconfirmedPrivateTransferAndTimeSynchronization() throws Exception
  {
    List<byte[]> received = new ArrayList<>();
    // The device's handler for service 7 collects each payload it gets for the assertion below.
    device.onPrivateTransfer(7, p -> { received.add(p); return null; });
    // Fields: network 1, MAC 5, vendor 364, service 7, then the payload, which must arrive
    // unchanged.
    unconfirmed(BBcpEnumBacnetUnconfirmedServiceChoice.privateTransfer, 1, new ByteArray(new byte[] { 5 }), 364, 7, new ByteArray(new byte[] { 0x21, 3 }));
    assertArrayEquals(new byte[] { 0x21, 3 }, received.get(0));

    // Taken before the request so the device's recorded sync time can be shown to be no older; the
    // plain sync must leave the UTC flag false, and the UTC variant set it.
    long before = System.currentTimeMillis();
    unconfirmed(BBcpEnumBacnetUnconfirmedServiceChoice.timeSynchronization, 1, new ByteArray(new byte[] { 5 }));
    assertTrue(device.getLastTimeSync() >= before && !device.isLastTimeSyncUtc());
    unconfirmed(BBcpEnumBacnetUnconfirmedServiceChoice.utcTimeSynchronization, 1, new ByteArray(new byte[] { 5 }));
    assertTrue(device.isLastTimeSyncUtc());
  }

  void register(String objectHandle, int listenType) throws Exception
  {
    // Registers with the BACnet network's handle, an object handle (empty for the network-wide
    // listens), the listen type and 0; notifications then arrive on this client's connection.
    client.database(BBcpEnumDatabaseServiceIdentifier.registerListener, BBacnetNetwork.bacnet().getHandle().toString(), objectHandle, listenType, 0);
    assertEquals(BBcpEnumErrorCode.ok, client.error());
  }

  /** A client registered for I-Am gets the device's answer to its Who-Is. */
  @Test
  void whoIsAnsweredByIAm() throws Exception
  {
    register("", 26);
    // The Who-Is range 1000 to 1002 includes the device's instance 1001.
    unconfirmed(BBcpEnumBacnetUnconfirmedServiceChoice.whoIs, 1000, 1002);
    // Waits up to 5 s; the message comes back already read past its PDU type, so the next field is
    // the unconfirmed service choice.
    ByteBuffer n = client.notification(5000);
    assertNotNull(n);
    assertEquals(BBcpEnumBacnetUnconfirmedServiceChoice.iAm, read(n, BBcpEnumBacnetUnconfirmedServiceChoice.class));
    assertEquals(1, integer(n));
    assertArrayEquals(new byte[] { 5 }, ((ByteArray)read(n, ByteArray.class)).getBytes());
    assertEquals(1001, integer(n));
    // 480 is the device's max APDU, which holds only because arrayTooLongForOneApduIsReadInParts
    // restores it.
    assertEquals(480, integer(n));
    read(n, javax.baja.bacnet.enums.BBacnetSegmentation.class);
    assertEquals(364, integer(n));
  }

  /** Who-Has by name is answered by I-Have. */
  @Test
  void whoHasAnsweredByIHave() throws Exception
  {
    register("", 27);
    unconfirmed(BBcpEnumBacnetUnconfirmedServiceChoice.whoHas, -1, -1, 0, 0, "Occupancy", BCharacterSetEncoding.ansiX34);
    ByteBuffer n = client.notification(5000);
    assertNotNull(n);
    assertEquals(BBcpEnumBacnetUnconfirmedServiceChoice.iHave, read(n, BBcpEnumBacnetUnconfirmedServiceChoice.class));
    integer(n);
    read(n, ByteArray.class);
    // The I-Have names device 1001 and object (3, 1), whose name matches the search.
    assertEquals(1001, integer(n));
    assertEquals(3, integer(n));
    assertEquals(1, integer(n));
    assertEquals("Occupancy", BcpTestClient.string(n));

    // an unknown character set is answered by its error alone
    ByteBuffer r = client.bacnet(BBcpEnumBacnetPduType.unconfirmedRequestPdu, BBcpEnumBacnetUnconfirmedServiceChoice.whoHas, -1, -1, 0, 0, "Occupancy", 99);
    // With character set 99 the reply is the invalidRequestArgument code with no bytes left after
    // it.
    assertEquals(BBcpEnumErrorCode.invalidRequestArgument, head(r));
    assertEquals(0, r.available());
  }

  /**
   * Depth-first search that checks an element before its children and returns the first one
   * carrying attr, or null when none in the subtree does.
   */
  static XElem withAttr(XElem e, String attr)
  {
    if (e.get(attr, null) != null) return e;
    for (XElem k : e.elems())
    {
      XElem f = withAttr(k, attr);
      if (f != null) return f;
    }
    return null;
  }

  /**
   * Resolves the example's BACnet device by slot path in the running station, looked up again on
   * each call.
   */
  static BBacnetDevice controller() { return (BBacnetDevice)BOrd.make("slot:/Drivers/BacnetNetwork/Controller").get(Sys.getStation()); }

  /** The tree's BACnet device carries the points of its proxy file and its application index; discovery lists its objects. */
  @Test
  void networkTreeOptionsPtsAndAi() throws Exception
  {
    // Asks for the tree of all BACnet devices with the options "pts" and "ai"; the reply is an XML
    // string, and its first element with an ai attribute is taken as the controller.
    ByteBuffer r = client.database(BBcpEnumDatabaseServiceIdentifier.getNetworkTree, BBcpEnumTreeRoot.AllBacnetDevices, "",
      new String[] { "pts", "ai" }, new String[0], false, 0);
    assertEquals(BBcpEnumErrorCode.ok, client.error());
    XElem controller = withAttr(XParser.make(new java.io.ByteArrayInputStream(BcpTestClient.string(r).getBytes(StandardCharsets.UTF_8))).parse(), "ai");
    assertEquals("1", controller.get("ai"));
    XElem[] points = controller.elem("Pts").elems("Pt");
    assertEquals(3, points.length);
    assertEquals("Setpoint", points[0].get("n"));
    assertEquals("2", points[0].get("od"));
    assertEquals("62", points[0].get("u"));
    assertEquals("f", points[1].get("w"));

    // The controller is uploaded first; discover() then fills a fresh Device element, whose PtsD
    // list must also hold three points.
    controller().doUpload(null, null);
    XElem found = new XElem("Device");
    new BacnetPointsFromDevice(controller(), found).discover();
    assertEquals(3, found.elem("PtsD").elems("Pt").length);
  }

  /** An unconfirmed private transfer of the registered device reaches the client. */
  @Test
  void devicePrivateTransferNotified() throws Exception
  {
    String handle = controller().getHandle().toString();
    // Registers for the controller's handle rather than the network; the device then sends service
    // 12 with payload 1, 2, 3 and false as the last argument.
    register(handle, 30);
    device.sendPrivateTransfer(12, new byte[] { 1, 2, 3 }, false);
    ByteBuffer n = client.notification(5000);
    assertNotNull(n);
    assertEquals(BBcpEnumBacnetUnconfirmedServiceChoice.privateTransfer, read(n, BBcpEnumBacnetUnconfirmedServiceChoice.class));
    // The notification carries network 1, MAC 5, vendor 364, service 12 and the payload unchanged.
    assertEquals(1, integer(n));
    assertArrayEquals(new byte[] { 5 }, ((ByteArray)read(n, ByteArray.class)).getBytes());
    assertEquals(364, integer(n));
    assertEquals(12, integer(n));
    assertArrayEquals(new byte[] { 1, 2, 3 }, ((ByteArray)read(n, ByteArray.class)).getBytes());
  }
}
