package com.teltezo.v3.ax.server.devices.bacnet;

import static com.teltezo.v3.ax.server.TestStation.waitFor;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.teltezo.v3.ax.server.BcpServerParameters;
import com.teltezo.v3.ax.server.TestStation;
import com.teltezo.v3.ax.server.comm.bacnet.BBcpBacnetDeviceCommandParameters;
import com.teltezo.v3.ax.server.comm.bacnet.BacnetModelElement;
import com.teltezo.v3.ax.server.controls.bacnet.BBcpBacnetNumericProxyExt;
import com.teltezo.v3.ax.server.controls.bacnet.BBcpBacnetNumericWritable;
import com.teltezo.v3.ax.server.devices.BCreatePointsParameters;
import com.teltezo.v3.ax.server.devices.BUpdatePointsParameters;
import com.teltezo.v3.ax.server.devices.BVerifyPointsParameters;
import com.teltezo.v3.ax.server.proxy.ProxyFactoryResult;
import com.teltezo.v3.ax.server.services.BBcpService;

import com.teltezo.v3.ax.server.network.bacnet.BBcpBacnetWsNetwork;

import javax.baja.agent.AgentList;
import javax.baja.bacnet.point.BBacnetBooleanProxyExt;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.driver.point.BTuningPolicy;
import javax.baja.naming.BOrd;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.util.BNotification;

import standin.bacnet.SimDevice;
import standin.bacnet.SimNet;

/** The example's BCP device "Controller" and its stand-in device. */
class BBcpBacnetDeviceTest
{
  BBcpBacnetDevice controller;
  /**
   * The BCP parameters of controller, taken once in set-up; create, verify, reset and device
   * commands all go through them.
   */
  BBcpSupportBacnetDevice parameters;
  SimDevice device;

  @BeforeEach
  void start() throws Exception
  {
    TestStation.start("bacnetDevice");
    controller = (BBcpBacnetDevice)BOrd.make("slot:/Drivers/BacnetNetwork/Controller").get(Sys.getStation());
    parameters = controller.getBcpParameters();
    device = SimNet.findByInstance(1001);
  }

  /**
   * Gives a point's current value as text, such as "21", "true" or "Standard", for comparison in
   * waitFor conditions.
   */
  static String value(BControlPoint p) { return p.getStatusValue().getValueValue().toString(null); }

  /**
   * Creates points directly from the proxy file, without the licence check that the createPoints
   * action applies.
   */
  ProxyFactoryResult create() { return parameters.processAndVerifyProxies(BCreatePointsParameters.makeNoLog()); }

  /**
   * The proxy file lives in a directory named after the device's handle, so a device with another
   * handle has its own file.
   */
  File proxyFile() { return new File(TestStation.home(), "Bcp/" + controller.getHandle() + "/InternalPoints.xml"); }

  void writeProxyFile(String points) throws Exception
  {
    // Every file written here is version 3.0 and defines one enumeration "Modes" with the texts
    // "Heat only;Cool only", which points can name as their format value.
    Files.write(proxyFile().toPath(), ("<InternalPoints version=\"3.0\"><Enumerations><Enumeration name=\"Modes\"><TextValues>Heat only;Cool only</TextValues>"
      + "</Enumeration></Enumerations><Points>" + points + "</Points></InternalPoints>").getBytes(StandardCharsets.UTF_8));
  }

  static String point(String name, int type, int instance, int format, String value)
  {
    // Builds one Point element whose typeId is 100 plus type. For example, point("Mode", 19, 0, 3,
    // "Modes") gives typeId 119, Index 0, Format typeId 3 with the value Modes, and BacProp
    // objectId 19 with objectIndex 0.
    return "<Point typeId=\"" + (100 + type) + "\"><Name>" + name + "</Name><Index>" + instance + "</Index><Format typeId=\"" + format + "\"><Value>"
      + value + "</Value></Format><BacProp objectId=\"" + type + "\" objectIndex=\"" + instance + "\"/></Point>";
  }

  /** From behind the licence check, the example's proxy file makes points that read the device; the action itself is licence-gated. */
  @Test
  void createPointsFromTheProxyFile() throws Exception
  {
    // Through the action, creation stops at the licence check. The last raised notification
    // carries the notLicensed text, and no point is made.
    controller.createPoints(BCreatePointsParameters.makeNoLog());
    List<BNotification> raised = BNotification.getRaised();
    assertEquals(BcpServerParameters.lex.getText("wizards.notLicensed"), raised.get(raised.size() - 1).get("bcpMessage").toString());
    assertEquals(0, controller.getPoints().getPoints().length);

    ProxyFactoryResult r = create();
    assertEquals("3 points created, 0 errors, 0 warnings", r.getResultMessage());
    BBcpBacnetPointFolder folder = (BBcpBacnetPointFolder)controller.getPoints().get("Setpoints");
    BBcpBacnetNumericWritable setpoint = (BBcpBacnetNumericWritable)folder.get("Setpoint");
    assertTrue(setpoint.getProxyExt() instanceof BBcpBacnetNumericProxyExt);
    BBooleanPoint occupancy = (BBooleanPoint)controller.getPoints().get("Occupancy");
    BEnumPoint application = (BEnumPoint)controller.getPoints().get("Application");
    assertTrue(occupancy.getProxyExt() instanceof BBacnetBooleanProxyExt);
    // Waits until all three points show values read from the device, since reads complete after
    // creation returns.
    waitFor(() -> value(setpoint).equals("21") && value(occupancy).equals("true") && value(application).equals("Standard"));
    assertEquals("Occupied", occupancy.getFacets().gets("trueText", ""));
  }

  /** Points of the file are updated in place, keeping limits that the file leaves out; a point missing in the station is a warning. */
  @Test
  void updatePoints() throws Exception
  {
    create();
    // Removing Application leaves one point of the file without a station point, which the update
    // reports as the one warning.
    controller.getPoints().remove("Application");
    String file = new String(Files.readAllBytes(proxyFile().toPath()), StandardCharsets.UTF_8);
    // The edit renames the true and false texts and drops the min and max attributes; the Setpoint
    // keeps its earlier max of 30.
    Files.write(proxyFile().toPath(), file.replace("Occupied;Unoccupied", "In;Out").replace(" min=\"10\" max=\"30\"", "").getBytes(StandardCharsets.UTF_8));
    ProxyFactoryResult r = parameters.processAndVerifyProxies(BUpdatePointsParameters.makeNoLog());
    assertEquals("2 points updated, 0 errors, 1 warnings", r.getResultMessage());
    assertEquals("In", ((BControlPoint)controller.getPoints().get("Occupancy")).getFacets().gets("trueText", ""));
    BControlPoint setpoint = (BControlPoint)((BComponent)controller.getPoints().get("Setpoints")).get("Setpoint");
    assertEquals(30, setpoint.getFacets().getd("max", 0));
  }

  /** A policy that is not the point's and two points of one reference are verify errors. */
  @Test
  void verifyFindsPolicyAndDuplicateErrors() throws Exception
  {
    create();
    // A clean verify reports the count of 3 proxy points between two lexicon texts.
    assertEquals(BcpServerParameters.lex.getText("devices.noProxyErrorsFound") + " 3 " + BcpServerParameters.lex.getText("devices.proxyPointsOfThisDevice"),
      parameters.executeVerifyProxies(new BVerifyPointsParameters()).getResultMessage());

    ((BBacnetProxyExt)((BControlPoint)controller.getPoints().get("Application")).getProxyExt()).setTuningPolicyName("NoSuchPolicy");
    BBooleanPoint copy = new BBooleanPoint();
    BBacnetBooleanProxyExt ext = new BBacnetBooleanProxyExt();
    // The copy gets Occupancy's object ID, so two points refer to the same device object, a
    // duplicate error.
    ext.setObjectId(((BBacnetProxyExt)((BControlPoint)controller.getPoints().get("Occupancy")).getProxyExt()).getObjectId());
    copy.setProxyExt(ext);
    controller.getPoints().add("OccupancyCopy", copy);
    ProxyFactoryResult r = parameters.executeVerifyProxies(new BVerifyPointsParameters());
    assertTrue(r.isVerifyPolicyErrorFound() && r.isVerifyDuplicateFound());
    // The message counts 3 errors for the one bad policy and the duplicate pair.
    assertEquals("3 " + BcpServerParameters.lex.getText("devices.proxyErrorsFound"), r.getResultMessage());
  }

  /** Rules of the proxy file the points are made from. */
  @Test
  void proxyFileRules() throws Exception
  {
    // Mode and ModeCopy share the Modes enumeration, and Odd has format 9, which the factory
    // doesn't know.
    writeProxyFile(point("Mode", 19, 0, 3, "Modes") + point("ModeCopy", 19, 1, 3, "Modes") + point("Odd", 2, 1, 9, ""));
    ProxyFactoryResult r = create();
    // The detail message numbers the entry, names Odd's path and gives the unknown-format text;
    // the whole detail is the failure text.
    assertTrue(r.getDetailMessage().contains("3: Error -- /Drivers/BacnetNetwork/Controller/points/Odd -- "
      + BcpServerParameters.lex.getText("devices.unknownPointFormat")), r.getDetailMessage());
    for (String name : new String[] { "Mode", "ModeCopy" })
    {
      BEnumRange range = (BEnumRange)((BControlPoint)controller.getPoints().get(name)).getFacets().get("range");
      // Both points get the same range, where the space of "Heat only" appears as $20 in the tag.
      assertEquals("Heat$20only", range.getTag(1), name);
    }

    // A plain numeric writable without a BACnet proxy under points stops verification. The result
    // message starts with the not-completed text and a ClassCastException.
    controller.getPoints().add("NotBacnet", new BNumericWritable());
    r = create();
    assertTrue(r.getResultMessage().startsWith(BcpServerParameters.lex.getText("devices.verificationNotCompleted") + ": java.lang.ClassCastException"));

    // A version 2.0 file is refused: the result says no proxy is defined, and the exception
    // message gives the incompatible-version text.
    Files.write(proxyFile().toPath(), "<InternalPoints version=\"2.0\"/>".getBytes(StandardCharsets.UTF_8));
    r = create();
    assertEquals(BcpServerParameters.lex.getText("devices.NoProxyDefined"), r.getResultMessage());
    assertEquals(BcpServerParameters.lex.getText("devices.incompatibleProxyFileVersion"), r.getExceptionMessage());
  }

  /** Upload reads the model type (NA when the device has none) and the vendor's custom types; reset clears them. */
  @Test
  void uploadReadsModelTypeAndCustomTypes() throws Exception
  {
    controller.doUpload(null, null);
    assertEquals("NA", parameters.getModelType());
    // Upload also points vendorObjectTypesFile at the custom types for 364. After that, 513 is an
    // ordinal of the property ID range.
    assertEquals(BOrd.make("file:^Bcp/system/bacnet/customTypes/364/bcpBacnetObjectTypes.xml"), controller.get("vendorObjectTypesFile"));
    assertTrue(controller.getEnumerationList().getPropertyIdRange().isOrdinal(513));

    parameters.setDeviceApplication("Standard");
    parameters.setProxyGeneratorFileOrd(BOrd.make("file:^elsewhere.xml"));
    // Reset clears the model type and application, and sets the proxy generator file back to the
    // path under this device's own handle, replacing the one set above.
    parameters.resetParameters();
    assertEquals("", parameters.getModelType());
    assertEquals("", parameters.getDeviceApplication());
    assertEquals(BOrd.make("file:^Bcp/" + controller.getHandle() + "/InternalPoints.xml"), parameters.getProxyGeneratorFileOrd());

    device.setModelType("0011223344550307");
    controller.doUpload(null, null);
    assertEquals("0011223344550307", parameters.getModelType());
    // This model type counts as a REST model, and the REST status reads "down".
    assertTrue(parameters.isRestModelType());
    assertEquals("down", controller.getRestStatus().getTag());
  }

  /** Device commands get and assign the model and give the vendor object file; vendor properties are known. */
  @Test
  void deviceCommands() throws Exception
  {
    device.setModelType("0102A0");
    BacnetModelElement model = ((BBcpBacnetDeviceCommandParameters)parameters.deviceCommand(BBcpBacnetDeviceCommandParameters.make_GetModelRequest()))
      .decode_GetModelResponse();
    assertEquals(364, model.getVendorIdentifier());
    assertEquals("ECB-203", model.getModelName());
    assertEquals("0102A0", model.getModelType());

    // Assigning a model stores its wizard info and the vendor ID 365 on the controller at once,
    // and writes 365 to property 120 of the device object afterwards.
    parameters.deviceCommand(BBcpBacnetDeviceCommandParameters.make_AssignModelRequest(new BacnetModelElement(365, "ECB-203", "0102A0", "wizard=1")));
    assertEquals("wizard=1", parameters.getWizardInfo());
    assertEquals(365, controller.getVendorId());
    waitFor(() -> device.getDeviceObject().get(120).toString().equals("365"));
    // assignVendorId sets the ID back to 364 in the same two steps.
    parameters.assignVendorId(BInteger.make(364));
    assertEquals(364, controller.getVendorId());
    waitFor(() -> device.getDeviceObject().get(120).toString().equals("364")); // written on the network's worker; upload reads it back

    // The upload comes before the vendor object file request, whose answer must mention
    // setpointOffset.
    controller.doUpload(null, null);
    String file = ((BBcpBacnetDeviceCommandParameters)parameters.deviceCommand(BBcpBacnetDeviceCommandParameters.make_GetVendorObjectFileRequest()))
      .decode_GetVendorObjectFileResponse();
    assertTrue(file.contains("setpointOffset"));
    // setpointOffset is found as a vendor property of object type 2 with ID 513. Property 512 of
    // type 8 is modelCode, but modelCode is not a vendor property of type 2.
    assertEquals(513, controller.getVendorPropertyInfo(2, "setpointOffset").getId());
    assertEquals("modelCode", controller.getPropertyInfo(8, 512).getName());
    assertNull(controller.getVendorPropertyInfo(2, "modelCode"));
  }

  /**
   * A device added with the handle and proxy file of another keeps its files and proxy file under its own handle; one
   * pasted from another station starts; device definitions from the templates.
   */
  @Test
  void copiedDeviceTakesItsFilesAlong() throws Exception
  {
    // The copy starts with the controller's handle and proxy file.
    BBcpBacnetDevice copy = new BBcpBacnetDevice();
    copy.getBcpParameters().setDeviceHandle(controller.getHandle().toString());
    copy.getBcpParameters().setProxyGeneratorFileOrd(BOrd.make("file:^Bcp/" + controller.getHandle() + "/InternalPoints.xml"));
    // On being added, it gets its own handle and a copy of the file in its own directory, and its
    // parameters are rewritten to that handle.
    controller.getParent().asComponent().add("Copy", copy);
    assertTrue(new File(TestStation.home(), "Bcp/" + copy.getHandle() + "/InternalPoints.xml").isFile());
    assertEquals(copy.getHandle().toString(), copy.getBcpParameters().getDeviceHandle());
    assertEquals(BOrd.make("file:^Bcp/" + copy.getHandle() + "/InternalPoints.xml"), copy.getBcpParameters().getProxyGeneratorFileOrd());

    BBcpBacnetDevice pasted = new BBcpBacnetDevice();
    pasted.getBcpParameters().setDeviceHandle("9999"); // a paste brings the stored handle of another station's device
    List<String> failed = new java.util.ArrayList<>(); // the station logs a start that throws and goes on
    // Collects every message logged to the "sys" logger while the pasted device is added.
    java.util.logging.Handler log = new java.util.logging.Handler() {
      public void publish(java.util.logging.LogRecord r) { failed.add(r.getMessage()); }
      public void flush() { }
      public void close() { }
    };
    java.util.logging.Logger.getLogger("sys").addHandler(log);
    // The handler is removed in finally, so a failed add doesn't leave it attached for later
    // tests.
    try { controller.getParent().asComponent().add("Pasted", pasted); }
    finally { java.util.logging.Logger.getLogger("sys").removeHandler(log); }
    // No message may report that the pasted device failed to start. The handle 9999 is replaced by
    // its own, and its directory under Bcp exists.
    assertTrue(failed.stream().noneMatch(m -> m.startsWith("started failed on " + pasted)), failed.toString());
    assertEquals(pasted.getHandle().toString(), pasted.getBcpParameters().getDeviceHandle());
    assertTrue(new File(TestStation.home(), "Bcp/" + pasted.getHandle()).isDirectory());

    // A new template maps vendor 365 and models matching ECY* to the custom type Ecy. The restart
    // is needed before the settings list it.
    Files.write(new File(TestStation.home(), "Bcp/system/bacnet/templates/ECY.xml").toPath(),
      "<BacnetDeviceInfo vendorId=\"365\" model=\"ECY*\" customType=\"Ecy\"/>".getBytes(StandardCharsets.UTF_8));
    TestStation.restart();
    assertTrue(BBcpService.getBacnetSettingsInstance().getBcpDeviceDef().contains("365,ECY*,Ecy"));
    // ECB-203 stays a BCP device for 364, and ECY-1 matches only under vendor 365. The supported
    // vendor IDs are 364 and 365 in that order.
    assertTrue(BBcpService.getBacnetSettingsInstance().isBcpDevice(364, "ECB-203"));
    assertTrue(BBcpService.getBacnetSettingsInstance().isBcpDevice(365, "ECY-1"));
    assertFalse(BBcpService.getBacnetSettingsInstance().isBcpDevice(364, "ECY-1"));
    assertArrayEquals(new int[] { 364, 365 }, BBcpService.getBacnetSettingsInstance().getSupportedVendorIds());
  }

  /** The point extension and its folders show the BCP point manager, the network no stock device manager. */
  @Test
  void agentsSwapToBcpManagers() throws Exception
  {
    create();
    // Both the points extension and the Setpoints folder must list the BCP point manager and not
    // the stock BACnet point manager.
    for (AgentList agents : new AgentList[] { controller.getPoints().getAgents(null), ((BComponent)controller.getPoints().get("Setpoints")).getAgents(null) })
    {
      assertTrue(agents.indexOf("bcsv3:BcpBacnetPointManager") >= 0);
      assertTrue(agents.indexOf("bacnet:BacnetPointManager") < 0);
    }
    // The network's agents must not include the stock BACnet device manager.
    assertTrue(controller.getNetwork().getAgents(null).indexOf("bacnet:BacnetDeviceManager") < 0);
  }

  /**
   * A BACnet/WS device has the createProxies action (licence-gated) and its BCP parameters make its points;
   * the network's new BcpPolicy is read-only; its upload finds no model type.
   */
  @Test
  void bacnetWsDeviceProxies() throws Exception
  {
    BBcpBacnetWsNetwork network = new BBcpBacnetWsNetwork();
    BBcpBacnetWsDevice ws = new BBcpBacnetWsDevice();
    network.add("WsController", ws);
    ((BComponent)Sys.getStation().get("Drivers")).add("BacnetWsNetwork", network);
    File file = new File(TestStation.home(), "Bcp/" + ws.getHandle() + "/InternalPoints.xml");
    file.getParentFile().mkdirs();
    // Gives the WS device a copy of the controller's proxy file under its own handle's directory.
    Files.copy(proxyFile().toPath(), file.toPath());
    // createProxies is stopped by the licence check, shown by the notLicensed notification. The
    // factory called directly then creates the three points.
    ws.createProxies(BCreatePointsParameters.makeNoLog());
    List<BNotification> raised = BNotification.getRaised();
    assertEquals(BcpServerParameters.lex.getText("wizards.notLicensed"), raised.get(raised.size() - 1).get("bcpMessage").toString());
    assertEquals("3 points created, 0 errors, 0 warnings", ws.getBcpParameters().getFactory().processProxies(BCreatePointsParameters.makeNoLog()).getResultMessage());
    assertEquals(3, ws.getPoints().getPoints().length);

    // Adding the network gives it a BcpPolicy whose writeOnStart is read-only.
    assertTrue(Flags.isReadonly(network.getTuningPolicies().get("BcpPolicy").asComplex(), BTuningPolicy.writeOnStart));
    ws.doUpload(null, null);
    // The WS device's upload finds no model type, recorded as "NA".
    assertEquals("NA", ws.getBcpParameters().getModelType());
  }
}
