package com.teltezo.v3.ax.server.api.database.server;

import static com.teltezo.v3.ax.server.BcpTestClient.array;
import static com.teltezo.v3.ax.server.BcpTestClient.integer;
import static com.teltezo.v3.ax.server.BcpTestClient.read;
import static com.teltezo.v3.ax.server.BcpTestClient.string;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.teltezo.v3.ax.server.BcpTestClient;
import com.teltezo.v3.ax.server.TestStation;
import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.enums.BBcpEnumDatabaseServiceIdentifier;
import com.teltezo.v3.ax.server.enums.BBcpEnumDeviceState;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.enums.BBcpEnumObjectType;
import com.teltezo.v3.ax.server.enums.BBcpEnumServiceFieldBus;
import com.teltezo.v3.ax.server.enums.BBcpEnumTreeRoot;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.services.BBcpUserConfig;
import com.teltezo.v3.ax.server.services.BLoadManager;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.io.ByteBuffer;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.util.BNameMap;

import static com.teltezo.v3.ax.server.enums.BBcpEnumDatabaseServiceIdentifier.*;

/** The database services of a logged-in BCP client on the example station. */
class DatabaseServicesTest
{
  static BcpTestClient client;
  static BStation station;
  static BComponent controller;

  @BeforeAll
  static void start() throws Exception
  {
    station = TestStation.start("databaseServices");
    controller = (BComponent)BOrd.make("slot:/Drivers/BacnetNetwork/Controller").get(station);
    client = new BcpTestClient(TestStation.port());
    client.login();
  }

  @AfterAll
  static void stop() throws Exception { client.close(); }

  /** A request that must succeed; returns the reply after its error code. */
  static ByteBuffer ok(BBcpEnumDatabaseServiceIdentifier id, Object... args) throws Exception
  {
    ByteBuffer r = client.database(id, args);
    assertEquals(BBcpEnumErrorCode.ok, client.error(), id.getTag());
    return r;
  }

  static String handle(BComponent c) { return c.getHandle().toString(); }

  /** The device answers its ping, so it is on line. */
  @Test
  void deviceState() throws Exception
  {
    assertEquals(BBcpEnumDeviceState.onLine, read(ok(getDeviceState, handle(controller)), BBcpEnumDeviceState.class));
    assertEquals(BBcpEnumDeviceState.onLine, read(ok(getDeviceStateSynchronous, handle(controller)), BBcpEnumDeviceState.class));
  }

  /** Network handle, network number, MAC and instance of the example controller. */
  @Test
  void bacnetFieldbusAddress() throws Exception
  {
    ByteBuffer r = ok(bacnetGetDeviceFieldbusAddress, handle(controller), BBcpEnumServiceFieldBus.bacnet);
    assertEquals(BBcpEnumServiceFieldBus.bacnet, read(r, BBcpEnumServiceFieldBus.class));
    assertEquals(handle(BBacnetNetwork.bacnet()), string(r));
    assertEquals(1, integer(r));
    assertArrayEquals(new byte[] { 5 }, ((ByteArray)read(r, ByteArray.class)).getBytes());
    assertEquals(1001, integer(r));
  }

  /** A BQL search from the station finds the controller's handle. */
  @Test
  void search() throws Exception
  {
    ByteBuffer r = ok(BBcpEnumDatabaseServiceIdentifier.search, handle(station), "select handle from bcsv3:BcpBacnetDevice");
    assertArrayEquals(new Object[] { handle(controller) }, array(r, String.class));
  }

  /** Node info of a device and of the station. */
  @Test
  void nodeInfo() throws Exception
  {
    ByteBuffer r = ok(getNodeInfo, handle(controller));
    assertEquals(BBcpEnumObjectType.device, read(r, BBcpEnumObjectType.class));
    assertEquals("Controller", string(r));
    assertEquals("BacnetNetwork/Controller", string(r));
    assertEquals("BacnetNetwork", string(r));
    assertEquals(handle(BBacnetNetwork.bacnet()), string(r));
    assertEquals(handle(BBacnetNetwork.bacnet()), string(r));
    assertEquals(handle(BBacnetNetwork.bacnet().getLocalDevice()), string(r));

    r = ok(getNodeInfo, handle(station));
    assertEquals(BBcpEnumObjectType.system, read(r, BBcpEnumObjectType.class));
    assertEquals("station", string(r));
  }

  /** Write, list, read, move, make a folder (not in a missing one), delete under ^Bcp. */
  @Test
  void files() throws Exception
  {
    byte[] text = "hello BCP".getBytes(StandardCharsets.UTF_8);
    ok(makeFolder, "clientFiles");
    ok(writeFile, "clientFiles/a.txt", new ByteArray(text), Boolean.FALSE);
    ByteBuffer r = ok(listFilesFolders, "clientFiles", Boolean.FALSE, "");
    assertEquals(0, array(r, String.class).length);
    assertArrayEquals(new Object[] { "clientFiles/a.txt" }, array(r, String.class));
    assertArrayEquals(text, ((ByteArray)read(ok(readFile, "clientFiles/a.txt"), ByteArray.class)).getBytes());
    ok(moveFileFolder, "clientFiles/a.txt", "clientFiles/b.txt");
    assertArrayEquals(text, ((ByteArray)read(ok(readFile, "clientFiles/b.txt"), ByteArray.class)).getBytes());
    client.database(readFile, "clientFiles/a.txt");
    assertEquals(BBcpEnumErrorCode.fileError, client.error());
    client.database(makeFolder, "noFolder/sub");
    assertEquals(BBcpEnumErrorCode.fileError, client.error());
    ok(deleteFileFolder, "clientFiles", Boolean.TRUE);
    client.database(listFilesFolders, "clientFiles", Boolean.FALSE, "");
    assertEquals(BBcpEnumErrorCode.listFolderError, client.error());
  }

  /** Add a slot to the controller, read it (strings count their encoded bytes), set it, remove it; a complex value (a user's BCP settings) as BOG. */
  @Test
  void objects() throws Exception
  {
    ok(addObject, handle(controller), "note", "baja:String", "Grüße", "0", "");
    assertEquals("Grüße", string(ok(getObjectValue, handle(controller), "note", Boolean.FALSE)));
    ok(setObjectValue, handle(controller), "note", "world");
    assertEquals(BString.make("world"), controller.get("note"));
    ok(removeObject, handle(controller), "note");
    assertEquals(null, controller.get("note"));

    BComponent admin = javax.baja.user.BUserService.getService().getUser("admin");
    String bog = string(ok(getObjectValue, handle(admin), "bcsv3_BcpUserConfig", Boolean.FALSE));
    assertTrue(bog.contains("t=\"bcsv3:BcpUserConfig\"") && bog.contains("v=\"true\""), bog);
    ok(setObjectValue, handle(admin), "bcsv3_BcpUserConfig", bog.replace("true", "false"));
    assertEquals(false, ((BBcpUserConfig)admin.getMixIn(BBcpUserConfig.TYPE)).getEnableWrite());
    ok(setObjectValue, handle(admin), "bcsv3_BcpUserConfig", bog);
  }

  /** An action with a text argument and a text result (the service's checkServiceFault). */
  @Test
  void executeActionWithArgument() throws Exception
  {
    assertEquals("false", string(ok(executeAction, handle(BBcpService.getInstance()), "checkServiceFault", "Client")));
  }

  /** An action that submits a job returns its ord; the job's state, progress and log follow. */
  @Test
  void executeActionAndJobState() throws Exception
  {
    String ord = string(ok(executeAction, handle(controller), "points/submitPointDiscoveryJob", ""));
    String job = ord.substring(ord.lastIndexOf("h:") + 2);
    BJobState state = null;
    for (int i = 0; i < 100 && (state == null || !state.isComplete()); i++)
    {
      ByteBuffer r = ok(getJobState, job);
      state = (BJobState)read(r, BJobState.class);
      if (!state.isComplete()) Thread.sleep(100);
      else
      {
        assertEquals(-1, integer(r));
        assertEquals(100, integer(r));
      }
    }
    assertEquals(BJobState.success, state);
    assertEquals(BJobState.unknown, read(ok(getJobState, job), BJobState.class));
  }

  /** Display names by handle and by BQL, two slots of one parent keep theirs; an unknown handle is reported per item. */
  @Test
  void renameObjectElements() throws Exception
  {
    BComponent drivers = (BComponent)station.get("Drivers");
    ByteBuffer r = ok(renameObjectElements, new String[] { handle(controller), "bql:select handle from bcsv3:BcpBacnetDevice|" + handle(station), "zz",
      handle((BComponent)drivers.get("BacnetNetwork")), handle((BComponent)drivers.get("LonNetwork")) }, new String[] { "Main controller", "Room controller", "x", "BACnet", "LON" });
    assertArrayEquals(new Object[] { BBcpEnumErrorCode.ok, BBcpEnumErrorCode.ok, BBcpEnumErrorCode.invalidDeviceHandle, BBcpEnumErrorCode.ok, BBcpEnumErrorCode.ok },
      array(r, BBcpEnumErrorCode.class));
    assertEquals("Room controller", ((BNameMap)controller.getParent().asComponent().get("displayNames")).get("Controller").toString());
    assertEquals("BACnet", ((BNameMap)drivers.get("displayNames")).get("BacnetNetwork").toString());
    assertEquals("LON", ((BNameMap)drivers.get("displayNames")).get("LonNetwork").toString());
  }

  /** The session user's BCP settings. */
  @Test
  void userInfo() throws Exception
  {
    String xml = string(ok(getUserInfo, ""));
    assertTrue(xml.contains("<UserInfo name=\"admin\">"), xml);
    assertTrue(xml.contains("<BcpUserConfig enableWrite=\"true\"/>"), xml);
  }

  /** The device object's max APDU length from the station's copy (found by its property id facet), ASN.1 encoded. */
  @Test
  void bacnetReadPropertyFromDatabase() throws Exception
  {
    ByteBuffer r = ok(bacnetReadPropertyFromDatabase, handle(controller), 8, 1001, 62, -1);
    assertArrayEquals(new byte[] { 0x22, 1, (byte)0xE0 }, ((ByteArray)read(r, ByteArray.class)).getBytes());
  }

  /** A listener with a timeout is dropped after it, so it can be registered again; type 30 resets the load manager. */
  @Test
  void listeners() throws Exception
  {
    String network = handle(BBacnetNetwork.bacnet());
    ok(registerListener, network, "", 26, 1);
    Thread.sleep(2000);
    ok(registerListener, network, "", 26, 0);
    ok(unregisterListener, network, "", 26);
    client.database(unregisterListener, network, "", 26);
    assertEquals(BBcpEnumErrorCode.invalidRequestArgument, client.error());

    BLoadManager load = BBcpService.getInstance().getServerConnections().getLoadManager();
    load.setDetectedOverload(true);
    ok(registerListener, network, handle(controller), 30, 0);
    assertEquals(false, load.getDetectedOverload());
    ok(unregisterListener, network, handle(controller), 30);
  }

  /** Refusals: an unknown handle, a path out of ^Bcp, tunnelNotification as a request; the session goes on. */
  @Test
  void refusals() throws Exception
  {
    client.database(getNodeInfo, "zz");
    assertEquals(BBcpEnumErrorCode.invalidDeviceHandle, client.error());
    client.database(readFile, "../config.bog");
    assertEquals(BBcpEnumErrorCode.invalidRequestArgument, client.error());
    client.database(tunnelNotification);
    assertEquals(BBcpEnumErrorCode.serviceNotImplemented, client.error());
    ok(getServerInfo);
  }

  /** The device tree with instance and network number. */
  @Test
  void networkTree() throws Exception
  {
    String tree = string(ok(getNetworkTree, BBcpEnumTreeRoot.AllBacnetDevices, "", new String[] { "did", "bnet" }, new String[0], Boolean.FALSE, 0));
    assertTrue(tree.contains("did='1001'") && tree.contains("bnet='1'"), tree);
  }
}
