/*
 * Drives the BACnet-side Workbench tools against a started test station: device managers on a
 * BACnet and a BACnet/WS network, the point manager, the MS/TP link menu, the weather export type
 * field editor, the command launcher and the trend log binding. Each test starts its own named
 * station, resolves components by slot path, and steers dialogs through the static hooks on
 * BDialog, which the after-each step resets. Discovery rows are either built by hand or come from
 * the simulated device at instance 1001. Asynchronous jobs are awaited by bounded sleep loops.
 */
package com.teltezo.v3.ax.server.ui.bacnet;

import static com.teltezo.v3.ax.server.TestStation.manager;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.teltezo.v3.ax.server.TestStation;
import com.teltezo.v3.ax.server.devices.bacnet.BBcpBacnetDevice;
import com.teltezo.v3.ax.server.devices.bacnet.BBcpBacnetWsDevice;
import com.teltezo.v3.ax.server.network.bacnet.BBcpBacnetWsNetwork;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.weather.BBcpBacnetExportType;
import com.teltezo.v3.ax.server.weather.BBcpWeatherExport;
import com.tridium.bacnet.history.BBacnetHistoryImport;
import com.tridium.bacnet.job.BDiscoveryDevice;
import com.tridium.bacnet.job.BDiscoveryPoint;
import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.bacnetws.BBacnetWsDevice;
import com.tridium.history.db.BLocalDbHistory;
import com.tridium.workbench.nav.BComponentMenuAgent;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BProxyExt;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BActionMenuItem;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrTypeInfo;

/** Workbench jobs of the BACnet side on the station; managers, agents and editors are taken from the module registration. */
class BacnetWorkbenchTest
{
  /**
   * Clears the canned dialog answer and the open callback so a hook set by one test cannot act on
   * the dialogs of the next.
   */
  @AfterEach
  void person()
  {
    BDialog.answer = 0;
    BDialog.onOpen = null;
  }

  static BComponent at(String path) { return (BComponent)BOrd.make("station:|slot:" + path).get(); }

  /**
   * Builds a discovery record as the learn table would hold it: vendor id, model name and a device
   * identifier of object type 8 with the given instance.
   */
  static BDiscoveryDevice found(int vendor, String model, int instance)
  {
    BDiscoveryDevice d = new BDiscoveryDevice();
    d.set(BDiscoveryDevice.vendorId, javax.baja.sys.BInteger.make(vendor));
    d.set(BDiscoveryDevice.modelName, javax.baja.sys.BString.make(model));
    d.set(BDiscoveryDevice.deviceId, BBacnetObjectIdentifier.make(8, instance));
    return d;
  }

  /**
   * Creates one instance per type info, keeping the order, so the result can be compared with the
   * order in which the manager offers types.
   */
  static Type[] types(MgrTypeInfo[] infos) throws Exception
  {
    Type[] t = new Type[infos.length];
    for (int i = 0; i < t.length; i++) t[i] = infos[i].newInstance().getType();
    return t;
  }

  /**
   * Finds the first learn row whose discovered property identifier equals the given text, such as
   * presentValue or 600, and fails with that text when no row matches.
   */
  private static int row(MgrLearn learn, String property)
  {
    for (int i = 0; i < learn.getRowCount(); i++) if (((BDiscoveryPoint)learn.getSubject(i)).getPropertyIdentifier().equals(property)) return i;
    throw new AssertionError(property);
  }

  /**
   * On the BACnet network, devices of bcpDeviceDef are offered as BCP devices first, others as stock devices
   * first; a missing WizardService is added; Add puts the device in the network.
   */
  @Test
  void deviceManagerOffersBcpDeviceFirst() throws Exception
  {
    TestStation.start("wbBacnetDevices");
    BComponent network = at("/Drivers/BacnetNetwork");
    // Removing WizardService lets the test see the manager add it back.
    at("/Services").remove("WizardService");
    BAbstractManager m = manager(network);
    assertTrue(m instanceof BBcpBacnetDeviceManager);
    MgrLearn learn = m.getLearn();
    // Row 0 has vendor 364 and a BCP model, row 1 another vendor; the type listed first for each
    // row differs accordingly.
    learn.updateRoots(new Object[] { found(364, "ECB-400", 1002), found(8, "Other", 1003) });
    assertArrayEquals(new Type[] { BBcpBacnetDevice.TYPE, BBacnetDevice.TYPE }, types(learn.toTypes(learn.getSubject(0))));
    // By this point the missing service is present again as a BCP service.
    assertTrue(at("/Services").get("WizardService") instanceof BBcpService);
    assertArrayEquals(new Type[] { BBacnetDevice.TYPE, BBcpBacnetDevice.TYPE }, types(learn.toTypes(learn.getSubject(1))));

    learn.getTable().getSelection().select(0);
    m.getController().add.invoke();
    // Two BCP devices: the Controller the station already holds plus the one just added from row
    // 0.
    assertEquals(2, ((BComponent)network).getChildren(BBcpBacnetDevice.class).length);
  }

  /** The same on a BACnet/WS network, with the BCP and stock web-service device types. */
  @Test
  void wsDeviceManagerOffersBcpWsDeviceFirst() throws Exception
  {
    TestStation.start("wbBacnetWs");
    // A fresh WS network holds no devices, so the single BCP WS device counted after Add is the
    // added row.
    BBcpBacnetWsNetwork network = new BBcpBacnetWsNetwork();
    at("/Drivers").add("BacnetWsNetwork", network);
    BAbstractManager m = manager(network);
    assertTrue(m instanceof BBcpBacnetWsDeviceManager);
    MgrLearn learn = m.getLearn();
    learn.updateRoots(new Object[] { found(364, "ECB-203", 2001), found(8, "Other", 2002) });
    assertArrayEquals(new Type[] { BBacnetWsDevice.TYPE, BBcpBacnetWsDevice.TYPE }, types(learn.toTypes(learn.getSubject(1))));
    assertArrayEquals(new Type[] { BBcpBacnetWsDevice.TYPE, BBacnetWsDevice.TYPE }, types(learn.toTypes(learn.getSubject(0))));
    learn.getTable().getSelection().select(0);
    m.getController().add.invoke();
    assertEquals(1, network.getChildren(BBcpBacnetWsDevice.class).length);
  }

  /**
   * The point manager discovers through the device's discovery job, expands an object, adds
   * its present value as a point that starts disabled (commandable object, writable proxies not enabled by default);
   * a property it cannot make a point of disables Add; a value that is not a point folder disables every command.
   */
  @Test
  void pointManagerDiscoversAndAddsPoint() throws Exception
  {
    TestStation.start("wbBacnetPoints");
    BBcpBacnetDevice device = (BBcpBacnetDevice)at("/Drivers/BacnetNetwork/Controller");
    standin.bacnet.SimDevice sim = standin.bacnet.SimNet.findByInstance(1001);
    // Adds a commandable object of type 1, instance 1, named Valve, with present value 0, so the
    // point made from it is expected to be writable.
    sim.addCommandable(1, 1, "Valve", javax.baja.sys.BFloat.make(0f));
    // Gives the object a property 600 with a null value, so expanding it lists a row the manager
    // cannot turn into a point.
    sim.getObject(1, 1).set(600, javax.baja.bacnet.datatypes.BBacnetNull.DEFAULT);
    BAbstractManager m = manager(device.getPoints());
    assertTrue(m instanceof BBcpBacnetPointManager);
    MgrController c = m.getController();
    MgrLearn learn = m.getLearn();
    c.discover.invoke();
    // The job may not exist yet right after discover, so the loop waits for it to appear and
    // complete, for at most 100 rounds of 50 ms.
    for (int i = 0; i < 100 && (learn.getJob() == null || !learn.getJob().getJobState().isComplete()); i++) Thread.sleep(50);
    assertEquals(6, learn.getRowCount());
    assertEquals(BBacnetObjectIdentifier.make(1, 1), ((BDiscoveryPoint)learn.getSubject(5)).getObjectId());

    // Expanding row 5 adds the object's property rows, which row() then searches by identifier.
    learn.expand(5);
    learn.getTable().getSelection().select(row(learn, "600"));
    // With the property 600 row selected, Add stays disabled; selecting presentValue enables it.
    assertFalse(c.add.isEnabled());
    learn.getTable().getSelection().select(row(learn, "presentValue"));
    assertTrue(c.add.isEnabled());
    c.add.invoke();
    BControlPoint[] points = device.getPoints().getChildren(BControlPoint.class);
    assertEquals(1, points.length);
    assertEquals("Valve", points[0].getName());
    javax.baja.bacnet.point.BBacnetProxyExt ext = (javax.baja.bacnet.point.BBacnetProxyExt)points[0].getProxyExt();
    assertTrue(points[0] instanceof javax.baja.control.BNumericWritable);
    assertEquals(BBacnetObjectIdentifier.make(1, 1), ext.getObjectId());
    assertFalse(((BProxyExt)ext).getEnabled());

    // A manager created from its registered type and loaded with a plain component, which is not a
    // point folder, turns off both discover and Add.
    BAbstractManager other = (BAbstractManager)Sys.getType("bcsv3:BcpBacnetPointManager").getInstance();
    other.loadValue(new BComponent());
    assertFalse(other.getController().discover.isEnabled());
    assertFalse(other.getController().add.isEnabled());
  }

  /** The MS/TP link's menu opens the MS/TP configuration, whose port query (service command 100) the unlicensed service refuses. */
  @Test
  void mstpConfigAskedThroughServiceCommand() throws Exception
  {
    TestStation.start("wbMstp");
    // Reaches the MS/TP link through the BACnet stack's network container: its mstpPort child,
    // then that port's link child.
    BComponent link = ((BComponent)((BBacnetStack)BBacnetNetwork.bacnet().getBacnetComm()).getNetwork().get("mstpPort")).get("link").asComponent();
    BComponentMenuAgent agent = null;
    // Keeps the last agent on the link whose type is BBcpBacnetMstpConfigAgent or a subtype of it.
    for (String spec : link.getAgents(null).list()) if (Sys.getType(spec).is(BBcpBacnetMstpConfigAgent.TYPE)) agent = (BComponentMenuAgent)Sys.getType(spec).getInstance();
    List<String> shown = new ArrayList<>();
    // Records only dialogs whose top widget is itself a label, so the single entry expected is the
    // message text.
    BDialog.onOpen = w -> { if (w instanceof BLabel) shown.add(((BLabel)w).getText()); };
    ((BActionMenuItem)agent.doMakeMenu(new BWidget(), link, null).get("BacnetNetConfig")).getCommand().invoke();
    assertEquals(1, shown.size());
    assertEquals(Lexicon.make("bcsv3").getText("wizards.notLicensed"), shown.get(0));
  }

  /** The field editor registered on the export type sets local broadcast and the network number of a weather export. */
  @Test
  void exportTypeEditorSetsLocalBroadcast() throws Exception
  {
    TestStation.start("wbExportType");
    BBcpWeatherExport export = new BBcpWeatherExport();
    at("/Drivers/BacnetNetwork").add("Weather", export);
    BBcpBacnetExportType type = (BBcpBacnetExportType)export.get("exportType");
    BWbFieldEditor fe = BWbFieldEditor.makeFor(type);
    assertTrue(fe instanceof BBcpBacnetExportTypeFE);
    // The editor works on a copy; the export keeps its old value until the saved value is set back
    // on it.
    fe.loadValue(type.newCopy());
    BListDropDown kind = (BListDropDown)fe.getContent().getChildren(BListDropDown.class)[0];
    kind.setSelectedItem("Local broadcast");
    // Fires the list action as a user's choice would; the number field checked next must then be
    // visible.
    kind.fire(BListDropDown.listActionPerformed, null, null);
    BWbFieldEditor number = fe.getContent().getChildren(BWbFieldEditor.class)[0];
    assertTrue(number.isVisible());
    ((BTextField)number.getContent()).setText("12");
    // Writing the saved value back is what carries the choice and the network number 12 to the
    // export; local broadcast is stored as address type 0.
    export.set("exportType", (BValue)fe.saveValue());
    assertEquals(0, ((BBcpBacnetExportType)export.get("exportType")).getAddressType());
    assertEquals(12, ((BBcpBacnetExportType)export.get("exportType")).getNetworkNumber());
  }

  /**
   * The launcher reads the model of the station's BACnet device (GetModel); with no wizard registered for
   * it, the user is told the path is not in the registry and no command is offered.
   */
  @Test
  void launcherFindsNoWizardForKnownModel() throws Exception
  {
    TestStation.start("wbBacnetLaunch");
    BBcpBacnetDevice device = (BBcpBacnetDevice)at("/Drivers/BacnetNetwork/Controller");
    Lexicon lex = Lexicon.make("bcsv3");
    com.teltezo.v3.ax.server.ui.BcpCommandLauncher launcher = com.teltezo.v3.ax.server.ui.BcpCommandLauncher.make(device, new BWidget(), lex, 0);
    assertTrue(launcher instanceof BcpBacnetCommandLauncher);
    List<String> shown = new ArrayList<>();
    BDialog.onOpen = w -> shown.addAll(com.teltezo.v3.ax.server.ui.WorkbenchTest.labels(w));
    // Asking for command parameters reads the device model; with no wizard for it, an empty array
    // comes back and a dialog with the not-in-registry text opens.
    assertEquals(0, launcher.getCommandParameters(device, true).length);
    assertEquals(364, device.getConfig().getDeviceObject().getVendorIdentifier().getInt());
    // The collected labels go into the failure message, so a wrong dialog shows what it said.
    assertTrue(shown.contains(lex.getText("wizards.pathNotInRegistry")), shown.toString());
  }

  /** The trend log binding loads into its view the local history that the BACnet history import read from the device. */
  @Test
  void trendLogBindingLoadsImportedHistory() throws Exception
  {
    TestStation.start("wbTrendLog");
    // Adds object type 20, instance 1, named Log1, and sets property 141 to 11; the history read
    // from it is expected to hold 11 records.
    standin.bacnet.SimNet.findByInstance(1001).addObject(20, 1, "Log1").set(141, javax.baja.bacnet.datatypes.BBacnetUnsigned.make(11));
    BBacnetHistoryImport imp = new BBacnetHistoryImport();
    imp.set(BBacnetHistoryImport.objectId, BBacnetObjectIdentifier.make(20, 1));
    imp.setString(BBacnetHistoryImport.localHistoryName, "Log1");
    ((BBcpBacnetDevice)at("/Drivers/BacnetNetwork/Controller")).getTrendLogs().add("Log1", imp);
    // Runs the import directly and checks the result right after, so the test relies on it
    // finishing inside this call.
    imp.doExecute();
    BWbEditor view = new BWbEditor();
    com.teltezo.v3.ax.server.ui.BTrendLogBinding binding = new com.teltezo.v3.ax.server.ui.BTrendLogBinding();
    view.add("binding", binding);
    // Pointing the binding at the import makes the view's current value the import's local
    // history, the very same object.
    binding.setOrd(imp.getNavOrd());
    assertSame(imp.getLocalHistory(), view.getCurrentValue());
    assertEquals(11, ((BLocalDbHistory)view.getCurrentValue()).getRecordCount());
  }
}
