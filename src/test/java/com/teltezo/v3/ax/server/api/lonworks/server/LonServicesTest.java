/*
 * Drives the BCP LonWorks device services end to end against a started test station. A
 * BcpTestClient logs in once; tests send requests for the LonController's handle, read the reply
 * fields in the order they arrive, and then check the effect on the node object behind the device
 * or in the station's database copy. The static device, handle, node and client are filled by
 * start before any test runs. Tests share and change that node and device, for example its node
 * state, bindings and links. The call helper sends a device request and requires a lon ok,
 * jobState polls a returned job handle until the job completes, and bytes and ints build array
 * arguments.
 */
package com.teltezo.v3.ax.server.api.lonworks.server;

import static com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonworksConfirmedServiceChoice.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.teltezo.v3.ax.server.BcpTestClient;
import com.teltezo.v3.ax.server.TestStation;
import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpLonworksDevice;
import com.teltezo.v3.ax.server.devices.lonworks.LinkManager;
import com.teltezo.v3.ax.server.devices.lonworks.LonDeviceTemplateManager;
import com.teltezo.v3.ax.server.enums.BBcpEnumDatabaseServiceIdentifier;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.enums.BBcpEnumLinkNodeType;
import com.teltezo.v3.ax.server.enums.BBcpEnumSyncAction;
import com.teltezo.v3.ax.server.enums.BBcpEnumTreeRoot;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonErrorCode;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonworksConfirmedServiceChoice;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonworksTemplateTypes;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonworksUnconfirmedServiceChoice;

import javax.baja.io.ByteBuffer;
import javax.baja.job.BJobState;
import javax.baja.lonworks.BLocalLonDevice;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.enums.BLonNodeState;
import javax.baja.naming.BOrd;
import javax.baja.sys.BLink;

import standin.lonworks.LonStandInDevice;

/** The BCP LonWorks services on the example's LonController, through the module's own client code. */
class LonServicesTest
{
  /**
   * Order matters here: the station must be running before the ord resolves, handle and node are
   * taken from the device, and the client must log in before any request is sent.
   */
  @BeforeAll
  static void start() throws Exception
  {
    TestStation.start("lonServices");
    // The cast fails setup for the whole class if the slot holds anything other than a
    // BBcpLonworksDevice.
    device = (BBcpLonworksDevice)BOrd.make("station:|slot:/Drivers/LonNetwork/LonController").get();
    handle = device.getHandle().toString();
    // The node is looked up by the device's neuron id address, so assertions on node check what a
    // request did at the device reached through that address.
    node = device.lonComm().node(device.getNeuronIdAddress());
    client = new BcpTestClient(TestStation.port());
    client.login();
  }

  @AfterAll
  static void stop() throws Exception { client.close(); }

  /** An nv write reaches the node and is seen by the next read. */
  @Test
  void nvWriteSeenByNextRead() throws Exception
  {
    // The arguments are parallel arrays: the nv indices, one two-byte value per index built by
    // bytes, and one flag per index. The reply starts with one lon error code per entry.
    ByteBuffer r = call(nvWrite, new Integer[] { 1 }, bytes(0x09, 0x60), new Boolean[] { false });
    assertEquals(BBcpEnumLonErrorCode.ok, BcpTestClient.array(r, BBcpEnumLonErrorCode.class)[0]);
    assertArrayEquals(new byte[] { 0x09, 0x60 }, node.getNvValue(1));
    // Reading nv 1 and 2 together: index 1 must return the value just written, while index 2 is
    // compared with whatever the node holds, so the test does not depend on that value.
    r = call(nvRead, new Integer[] { 1, 2 }, new Boolean[] { false, false });
    Object[] values = BcpTestClient.array(r, ByteArray.class);
    assertArrayEquals(new byte[] { 0x09, 0x60 }, ((ByteArray)values[0]).getBytes());
    assertArrayEquals(node.getNvValue(2), ((ByteArray)values[1]).getBytes());
  }

  /** Contiguous CPs are written in one batch; a flagged write disables its object once and resets once. */
  @Test
  void cpWriteBatchAndFlags() throws Exception
  {
    // Two CPs at offsets 0 and 2 with an empty flag array; bytes splits the four values into the
    // pairs 01 2C and 00 14. Only the number of returned codes is checked here.
    ByteBuffer r = call(cpWrite, new Integer[0], new Integer[] { 0, 2 }, bytes(0x01, 0x2C, 0x00, 0x14), new String[] { "", "" });
    assertEquals(2, BcpTestClient.array(r, BBcpEnumLonErrorCode.class).length);
    // The offsets {0, 2} and lengths {2, 2} run parallel with the boolean arrays. The reply holds
    // the code array first and then the value array, and they must be read in that order.
    r = call(cpRead, new Boolean[] { false, false }, new Integer[] { 0, 2 }, new Integer[] { 2, 2 }, new Boolean[] { true, false });
    assertEquals(BBcpEnumLonErrorCode.ok, BcpTestClient.array(r, BBcpEnumLonErrorCode.class)[0]);
    Object[] v = BcpTestClient.array(r, ByteArray.class);
    assertArrayEquals(new byte[] { 0x01, 0x2C }, ((ByteArray)v[0]).getBytes());
    assertArrayEquals(new byte[] { 0x00, 0x14 }, ((ByteArray)v[1]).getBytes());

    // The reset count is taken first, so the check below counts only resets caused by this write:
    // n before, n + 1 after.
    int resets = node.getResetCount();
    // Flags 0x1 | 0x8 = 9 on one CP at offset 4. Object 1 is expected to be disabled exactly once,
    // enabled again afterwards, and the node reset exactly once.
    r = call(cpWrite, new Integer[] { 0x1 | 0x8 }, new Integer[] { 4 }, bytes(0x00, 0x32), new String[] { "" });
    assertEquals(BBcpEnumLonErrorCode.ok, BcpTestClient.array(r, BBcpEnumLonErrorCode.class)[0]);
    assertArrayEquals(new byte[] { 0x00, 0x32 }, node.readFile(1, 4, 2));
    assertEquals(1, node.getDisableCount(1));
    assertEquals(false, node.isObjectDisabled(1));
    assertEquals(resets + 1, node.getResetCount());
  }

  /** The node state is set on the device and in the database, and read back. */
  @Test
  void setAndGetState() throws Exception
  {
    // Code 6 is expected to give hardOffline on the node, and code 4 configOnline in the device
    // data. Each state is then read back through devGetState with TRUE.
    call(devSetState, 6);
    assertEquals(BLonNodeState.hardOffline, node.getNodeState());
    assertEquals(6, BcpTestClient.integer(call(devGetState, Boolean.TRUE)));
    call(devSetState, 4);
    assertEquals(BLonNodeState.configOnline, device.getDeviceData().getNodeState());
    assertEquals(4, BcpTestClient.integer(call(devGetState, Boolean.TRUE)));
  }

  /** Net-management info from the device, interface info, and a new subnet/node in the database copy. */
  @Test
  void netMgmtAndInterfaceInfo() throws Exception
  {
    // Fields must be read in the order the service writes them. The boolean read below is not
    // checked; reading it only moves the buffer on to the last integer.
    ByteBuffer r = call(devGetNetMgmtInfo, Boolean.TRUE);
    assertEquals("01", BcpTestClient.string(r));
    assertEquals(1, BcpTestClient.integer(r));
    assertEquals(10, BcpTestClient.integer(r));
    assertEquals("05 01 02 03 04 05", BcpTestClient.string(r));
    assertEquals("9f ff ff 0a 01 04 04 01", BcpTestClient.string(r));
    BcpTestClient.read(r, Boolean.class);
    assertEquals(2, BcpTestClient.integer(r));

    r = call(devGetInterfaceInfo);
    assertEquals(3, BcpTestClient.integer(r));
    assertEquals(Boolean.TRUE, BcpTestClient.read(r, Boolean.class));

    // Node id 10 becomes 11 and is then set back to 10, so later tests see the device's original
    // subnet/node address.
    call(devSetNetMgmtInfo, 1, 11, "05 01 02 03 04 05");
    assertEquals(11, device.getDeviceData().getSubnetNodeId().getNodeId());
    call(devSetNetMgmtInfo, 1, 10, "05 01 02 03 04 05");
  }

  /** File transfer reads what was written; an explicit message gets the node's answer. */
  @Test
  void fileTransferAndExplicitMessage() throws Exception
  {
    // Writes two bytes at offset 2 of file 1, checks them on the node, then reads them back with
    // ftpRead using file, offset and length 1, 2, 2.
    call(ftpWrite, 1, 2, new ByteArray(new byte[] { 0x00, 0x0B }));
    assertArrayEquals(new byte[] { 0x00, 0x0B }, node.readFile(1, 2, 2));
    ByteBuffer r = call(ftpRead, 1, 2, 2);
    assertArrayEquals(new byte[] { 0x00, 0x0B }, ((ByteArray)BcpTestClient.read(r, ByteArray.class)).getBytes());

    // The handler answers with the code ORed with 0x20 and the data length: 0x42 | 0x20 = 0x62,
    // and three data bytes give {3}. It is cleared before the asserts, so a failed assert does not
    // leave it set.
    node.setMessageHandler((code, data) -> new byte[] { (byte)(code | 0x20), (byte)data.length });
    r = call(emSend, 0x42, true, new ByteArray(new byte[] { 1, 2, 3 }));
    node.setMessageHandler(null);
    assertEquals(0x62, BcpTestClient.integer(r));
    assertArrayEquals(new byte[] { 3 }, ((ByteArray)BcpTestClient.read(r, ByteArray.class)).getBytes());
  }

  /** Types and selectors per nv; an nv not in the database leaves the later entries unprocessed. */
  @Test
  void nvNetMgmtInfoStopsAtNotInDatabase() throws Exception
  {
    // Nv 20 is not in the database, so the codes expected are ok, notInDatabase, and then
    // unprocessed for nv 1, even though nv 1 came through as ok in earlier requests.
    ByteBuffer r = call(nvGetNetMgmtInfo, new Integer[] { 2, 20, 1 }, new Boolean[] { true, true, true }, new Boolean[] { false, false, false });
    Object[] types = BcpTestClient.array(r, Integer.class);
    // The second integer array is not checked; it is read only to reach the selectors.
    BcpTestClient.array(r, Integer.class);
    Object[] selectors = BcpTestClient.array(r, Integer.class);
    Object[] codes = BcpTestClient.array(r, BBcpEnumLonErrorCode.class);
    assertEquals(105, types[0]);
    assertEquals(node.queryNvConfig(2).getSelector(), selectors[0]);
    assertArrayEquals(new Object[] { BBcpEnumLonErrorCode.ok, BBcpEnumLonErrorCode.notInDatabase, BBcpEnumLonErrorCode.unprocessed }, codes);
  }

  /** Initialisation from the templates, then the store uploaded from and downloaded to the device. */
  @Test
  void initAndSync() throws Exception
  {
    call(devInit, "exc", "9FFFFF0A01040401");
    assertEquals("exc", device.getBcpParameters().getShortVendor());
    // The bytes go to the node directly, so the upload must carry them into the database's CP data
    // map at offset 0. The reverse direction uses storeCpData followed by download.
    node.writeFile(1, 0, new byte[] { 0x00, 0x63 });
    call(devSync, BBcpEnumSyncAction.upload);
    assertArrayEquals(new byte[] { 0x00, 0x63 }, device.getBcpParameters().getStore().getCpDataMap().retrieveCpData(false, 0, 2));
    device.getBcpParameters().getStore().getCpDataMap().storeCpData(false, 0, new byte[] { 0x00, 0x64 });
    call(devSync, BBcpEnumSyncAction.download);
    assertArrayEquals(new byte[] { 0x00, 0x64 }, node.readFile(1, 0, 2));
  }

  /** The template from the device and from file; an encoded template decodes to the same template. */
  @Test
  void templateEncodesAndDecodes() throws Exception
  {
    ByteBuffer r = call(devGetTemplate, BBcpEnumLonworksTemplateTypes.fromFile);
    String fromFile = BcpTestClient.string(r);
    assertTrue(fromFile.contains("name='devMajVer'") && fromFile.contains("displayName='Space Temperature'"));
    // The from-file text is written under the station home so that LonDeviceTemplateManager
    // decodes it for the device's program id and 7. Encoding it again must reproduce the text
    // exactly.
    Path copy = TestStation.home().toPath().resolve("Bcp/system/lonworks/templates/9FFFFF0A01040401_7.xdt");
    Files.write(copy, fromFile.getBytes(StandardCharsets.UTF_8));
    String again = new LonDeviceTemplateManager(device).readTemplateFromFile(device.getDeviceData().getProgramId(), 7).encodeToString();
    // The copy is deleted before the comparison, so a failed assert does not leave the file
    // behind.
    Files.delete(copy);
    assertEquals(fromFile, again);

    r = call(devGetTemplate, BBcpEnumLonworksTemplateTypes.fromDevice);
    assertTrue(BcpTestClient.string(r).contains("name='nvoSpaceTemp'"));
    // The fromDevice reply carries the template text and then a second string, expected to be
    // "LC-1".
    assertEquals("LC-1", BcpTestClient.string(r));
  }

  /** Commissioning through a job whose state the client reads. */
  @Test
  void commissionAndReadJobState() throws Exception
  {
    // This goes through client.lonworks with arrays of handles and neuron ids instead of call. The
    // reply string is a job handle that jobState polls.
    ByteBuffer r = client.lonworks(netCommissionDevice, new String[] { handle }, new String[] { "05 01 02 03 04 05" }, false, false);
    assertEquals(BBcpEnumLonErrorCode.ok, client.lonError());
    assertEquals(BJobState.success, jobState(BcpTestClient.string(r)));
    assertEquals(BLonNodeState.configOnline, node.getNodeState());
    assertTrue(device.getCommissionned());
  }

  /** A changeable nv gets a new type; its type CP is written to the device. */
  @Test
  void changeNvType() throws Exception
  {
    // Changes the type of one nv to 81. The reply holds a boolean (expected FALSE) and then a job
    // handle. The type CP is expected at offset 6 + 10 = 16 of file 1.
    ByteBuffer r = call(nvChangeType, new Integer[] { 5 }, new Integer[] { 6 }, new Integer[] { 0 }, new Integer[] { 81 }, new Boolean[] { true }, new String[] { "" });
    assertEquals(Boolean.FALSE, BcpTestClient.read(r, Boolean.class));
    assertEquals(BJobState.success, jobState(BcpTestClient.string(r)));
    assertEquals(81, node.readFile(1, 6 + 10, 1)[0]);
    // The database copy must now carry a percent property on nvoValue under Controller.
    assertTrue(device.get("Controller").asComponent().get("nvoValue").asComponent().getProperty("percent") != null);
  }

  /** A binding made and reported by both ends, then removed; a message tag connection, bound once. */
  @Test
  void linksAndTagLink() throws Exception
  {
    // Both ends use the same handle, so nv 2 is bound to nv 1 on one device. The check below shows
    // this: setting nv 2 to 07 00 makes nv 1 read 07 00.
    ByteBuffer r = client.lonworks(nvLinkAdd, "LonNetwork", ints(10), ints(1), ints(2), ints(10), ints(1), ints(1), ints(1), ints(0), ints(0), ints(0), ints(3),
      new Boolean[] { false }, new Boolean[] { false }, new String[] { handle }, new String[] { handle });
    // The boolean and the first string are skipped; the third field is the job handle.
    BcpTestClient.read(r, Boolean.class);
    BcpTestClient.string(r);
    assertEquals(BJobState.success, jobState(BcpTestClient.string(r)));
    node.setNvValue(2, new byte[] { 0x07, 0x00 });
    assertArrayEquals(new byte[] { 0x07, 0x00 }, node.getNvValue(1));

    // For nv 1 as a source, the reply gives the node handles, two integer arrays that are skipped,
    // and then {2}, the nv at the other end.
    r = call(nvLinkGetNodes, 1, BBcpEnumLinkNodeType.source);
    assertArrayEquals(new Object[] { handle }, BcpTestClient.array(r, String.class));
    BcpTestClient.array(r, Integer.class);
    BcpTestClient.array(r, Integer.class);
    assertArrayEquals(new Object[] { 2 }, BcpTestClient.array(r, Integer.class));

    // The removal names the same ends and nv numbers as the add, so nv 1 must no longer be bound
    // afterwards.
    r = client.lonworks(nvLinkRemove, "LonNetwork", new String[] { handle }, ints(1), ints(10), ints(2), new String[] { handle }, ints(1), ints(10), ints(1));
    BcpTestClient.string(r);
    BcpTestClient.read(r, Boolean.class);
    assertEquals(BJobState.success, jobState(BcpTestClient.string(r)));
    assertTrue(!node.queryNvConfig(1).isBoundNv());

    // Links already on the local device are removed first, so the first tagLinkAdd creates a
    // connection.
    BLocalLonDevice local = device.getLonNetwork().getLocalLonDevice();
    for (BLink l : local.getChildren(BLink.class)) local.remove(l);
    r = client.lonworks(tagLinkAdd, "LonNetwork", handle, 1, 10, "DebugMsgOut", local.getHandle().toString(), 0, 0, "messageIn");
    assertEquals(BJobState.success, jobState(BcpTestClient.string(r)));
    assertTrue(LinkManager.isDebugMessageTagLinkExists(device, "DebugMsgOut"));
    // An identical second request must add nothing: the reply string is empty instead of a job
    // handle.
    r = client.lonworks(tagLinkAdd, "LonNetwork", handle, 1, 10, "DebugMsgOut", local.getHandle().toString(), 0, 0, "messageIn");
    assertEquals("", BcpTestClient.string(r));
  }

  /** Discovery by job; service pin, device table and message tag notifications reach the registered client, and each client of a device at the same address gets each message once. */
  @Test
  void discoveryAndNotifications() throws Exception
  {
    String net = device.getLonNetwork().getHandle().toString();
    // Types 0 and 1 are registered with the network handle as the object, and 0x45, the message
    // code sent below, with the device handle. Only the last registration's error is checked.
    for (int type : new int[] { 0, 1 }) client.database(BBcpEnumDatabaseServiceIdentifier.registerListener, net, net, type, 0);
    client.database(BBcpEnumDatabaseServiceIdentifier.registerListener, net, handle, 0x45, 0);
    assertEquals(BBcpEnumErrorCode.ok, client.error());

    node.pressServicePin();
    ByteBuffer n = client.notification(5000);
    assertEquals(BBcpEnumLonworksUnconfirmedServiceChoice.netServicePinReceived, BcpTestClient.read(n, BBcpEnumLonworksUnconfirmedServiceChoice.class));
    assertEquals("05 01 02 03 04 05", BcpTestClient.string(n));

    ByteBuffer r = client.lonworks(netDiscover, "LonNetwork", net);
    BcpTestClient.string(r);
    assertEquals(BJobState.success, jobState(BcpTestClient.string(r)));
    n = client.notification(5000);
    assertEquals(BBcpEnumLonworksUnconfirmedServiceChoice.netDeviceTableUpdate, BcpTestClient.read(n, BBcpEnumLonworksUnconfirmedServiceChoice.class));
    assertArrayEquals(new Object[] { "LonController" }, BcpTestClient.array(n, String.class));

    node.sendMessage(0x45, new byte[] { 7, 8 });
    n = client.notification(5000);
    assertEquals(BBcpEnumLonworksUnconfirmedServiceChoice.tagUpdate, BcpTestClient.read(n, BBcpEnumLonworksUnconfirmedServiceChoice.class));
    // Skips the four header fields, two strings and then two integers, to reach the code and data
    // arrays.
    for (int i = 0; i < 4; i++) BcpTestClient.read(n, i < 2 ? String.class : Integer.class);
    assertArrayEquals(new Object[] { 0x45 }, BcpTestClient.array(n, Integer.class));
    assertArrayEquals(new byte[] { 7, 8 }, ((ByteArray)BcpTestClient.array(n, ByteArray.class)[0]).getBytes());

    // The twin gets the LonController's subnet/node address and is registered by a second client
    // for 0x45. Messages 1 and 2 must each reach each client exactly once and in order, so got
    // must be [1, 2] for both clients.
    BLonDevice twin = new BLonDevice();
    twin.getDeviceData().setSubnetNodeId(device.getSubnetNodeAddress());
    device.getLonNetwork().add("Twin", twin);
    try (BcpTestClient second = new BcpTestClient(TestStation.port()))
    {
      second.login();
      second.database(BBcpEnumDatabaseServiceIdentifier.registerListener, net, twin.getHandle().toString(), 0x45, 0);
      node.sendMessage(0x45, new byte[] { 1 });
      node.sendMessage(0x45, new byte[] { 2 });
      for (BcpTestClient c : new BcpTestClient[] { client, second })
      {
        java.util.List<Byte> got = new java.util.ArrayList<>();
        while (got.size() < 2)
        {
          n = c.notification(5000);
          // Each notification is read as a choice, two strings and two integers, then the code
          // array; only the data bytes are collected.
          for (int i = 0; i < 5; i++) BcpTestClient.read(n, i == 0 ? BBcpEnumLonworksUnconfirmedServiceChoice.class : i < 3 ? String.class : Integer.class);
          BcpTestClient.array(n, Integer.class);
          for (Object b : BcpTestClient.array(n, ByteArray.class)) got.add(((ByteArray)b).getBytes()[0]);
        }
        assertEquals(java.util.Arrays.asList((byte)1, (byte)2), got);
      }
    }
  }

  /** The network tree's option pts lists the points of the device's proxy file. */
  @Test
  void networkTreeListsProxyPoints() throws Exception
  {
    // Asks for the pts option only and checks that the SpaceTemp point appears with its
    // attributes.
    ByteBuffer r = client.database(BBcpEnumDatabaseServiceIdentifier.getNetworkTree, BBcpEnumTreeRoot.AllLonworksDevices, "", new String[] { "pts" }, new String[0], false, 5);
    assertTrue(BcpTestClient.string(r).contains("<Pt n='SpaceTemp' w='f' t='19' x='2'/>"));
  }

  /** A device request; fails the test unless the device answers ok. */
  static ByteBuffer call(BBcpEnumLonworksConfirmedServiceChoice choice, Object... args) throws Exception
  {
    // Every device request goes to the shared handle; args are passed through in order.
    ByteBuffer r = client.lonDevice(choice, handle, args);
    // The failure message includes the choice and the client's database error code.
    assertEquals(BBcpEnumLonErrorCode.ok, client.lonError(), choice + " " + client.error());
    return r;
  }

  /** Polls the job's state (db 34) until it completes. */
  static BJobState jobState(String job) throws Exception
  {
    // Polls at most 100 times with 100 ms pauses, about 10 seconds. If the job never completes it
    // returns null, and an assertEquals against a state then fails.
    for (int i = 0; i < 100; i++)
    {
      ByteBuffer r = client.database(BBcpEnumDatabaseServiceIdentifier.getJobState, job);
      BJobState s = (BJobState)BcpTestClient.read(r, BJobState.class);
      if (s.isComplete()) return s;
      Thread.sleep(100);
    }
    return null;
  }

  static ByteArray[] bytes(int... b)
  {
    // Values are paired: bytes(0x01, 0x2C, 0x00, 0x14) gives {01 2C} and {00 14}. An odd trailing
    // value is dropped because length / 2 rounds down.
    ByteArray[] a = new ByteArray[b.length / 2];
    for (int i = 0; i < a.length; i++) a[i] = new ByteArray(new byte[] { (byte)b[2 * i], (byte)b[2 * i + 1] });
    return a;
  }

  static Integer[] ints(int... v)
  {
    // Boxes each int into an Integer[], the form the requests above use for integer lists.
    Integer[] a = new Integer[v.length];
    for (int i = 0; i < v.length; i++) a[i] = v[i];
    return a;
  }

  /**
   * These are set once in start and shared by every test, in whatever order the tests run.
   */
  static BBcpLonworksDevice device;
  static String handle;
  static LonStandInDevice node;
  static BcpTestClient client;
}
