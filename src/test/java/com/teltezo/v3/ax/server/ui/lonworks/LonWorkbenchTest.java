package com.teltezo.v3.ax.server.ui.lonworks;

import static com.teltezo.v3.ax.server.TestStation.manager;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.teltezo.v3.ax.server.TestStation;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpLonworksDevice;
import com.tridium.workbench.nav.BComponentMenuAgent;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BActionMenuItem;
import javax.baja.ui.BDialog;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.table.BTable;
import javax.baja.ui.transfer.BTransferWidget;

/** Workbench jobs of the LonWorks side on the station; managers and agents are taken from the module registration. */
class LonWorkbenchTest
{
  @AfterEach
  void person()
  {
    BDialog.answer = 0;
    BDialog.onOpen = null;
  }

  static BComponent at(String path) { return (BComponent)BOrd.make("station:|slot:" + path).get(); }

  static BMenu menu(BWidget owner, BComponent c) throws Exception
  {
    for (String spec : c.getAgents(null).list())
    {
      BObject agent;
      try { agent = (BObject)Sys.getType(spec).getInstance(); } catch (RuntimeException e) { continue; }
      if (agent instanceof BComponentMenuAgent) return ((BComponentMenuAgent)agent).doMakeMenu(owner, c, null);
    }
    throw new AssertionError("no menu agent on " + c.getType());
  }

  static Command command(BMenu menu, String name) { return ((BActionMenuItem)menu.get(name)).getCommand(); }

  static List<BTable> tables(BWidget w, List<BTable> l)
  {
    for (BWidget k : w.getChildren(BWidget.class)) { if (k instanceof BTable) l.add((BTable)k); tables(k, l); }
    return l;
  }

  /**
   * The LonWorks device manager discovers the node (netmgmt discovery) and shows it in every column, adds it as a BCP device with its neuron id,
   * makes a BCP device folder, and downloads an application to the selected device (success on the node).
   */
  @Test
  void deviceManagerDiscoversAddsAndDownloads() throws Exception
  {
    TestStation.start("wbLonDevices");
    BComponent network = at("/Drivers/LonNetwork");
    BBcpLonDeviceManager m = (BBcpLonDeviceManager)manager(network);
    BcpLonDeviceController c = (BcpLonDeviceController)m.getController();
    c.lonDiscover.invoke();
    for (int i = 0; i < 100 && m.getLearn().getRowCount() == 0; i++) Thread.sleep(50);
    assertEquals(1, m.getLearn().getRowCount());
    standin.lonworks.LonStandInDevice node = standin.lonworks.LonChannel.of((javax.baja.lonworks.BLonNetwork)network).getDevices()[0];
    for (int col = 0; col < m.getLearn().getColumnCount(); col++) // every column reads a discover row; Mfg shows the node's manufacturer
      if (m.getLearn().getColumns()[col] instanceof BcpDeviceLearn.MfgIdColumn) assertEquals(node.getProgramId().getMfgId(), m.getLearn().getValueAt(0, col));
      else m.getLearn().getValueAt(0, col);
    m.getLearn().getTable().getSelection().select(0);
    c.add.invoke();
    BBcpLonworksDevice[] devices = network.getChildren(BBcpLonworksDevice.class);
    assertEquals(2, devices.length);
    assertEquals(devices[0].getDeviceData().getNeuronId(), devices[1].getDeviceData().getNeuronId());
    c.newFolder.invoke();
    assertEquals(1, network.getChildren(com.teltezo.v3.ax.server.network.lonworks.BBcpLonDeviceFolder.class).length);

    java.nio.file.Files.write(new java.io.File(TestStation.home(), "app.nxe").toPath(), node.getImage());
    for (int r = 0; r < m.getModel().getRowCount(); r++)
      if (m.getModel().getTable().getComponentAt(r) == devices[0]) m.getModel().getTable().getSelection().select(r);
    BDialog.onOpen = w -> {
      if (w.get("appFile") != null) ((javax.baja.ui.BTextField)((javax.baja.workbench.fieldeditor.BWbFieldEditor)w.get("appFile")).getContent()).setText("file:^app.nxe");
    };
    TestStation.waitFor(c.appDownLoad::isEnabled);
    c.appDownLoad.invoke();
    javax.baja.job.BJob job = m.getJobBar().getJob();
    for (int i = 0; i < 100 && !job.getJobState().isComplete(); i++) Thread.sleep(50);
    assertEquals(com.teltezo.v3.ax.server.devices.lonworks.BBcpLonAppDownloadJob.TYPE, job.getType());
    assertEquals(javax.baja.job.BJobState.success, job.getJobState(), job.log().toString());
  }

  /**
   * The point manager's learn tree lists the NV elements of the station's device; Add makes a point whose LON
   * proxy targets the element with its device facets; editing the units to a temperature difference changes the NV's facets.
   */
  @Test
  void pointManagerAddsElementAndEditsUnits() throws Exception
  {
    TestStation.start("wbLonPoints");
    BBcpLonworksDevice device = (BBcpLonworksDevice)at("/Drivers/LonNetwork/LonController");
    BBcpLonPointManager m = (BBcpLonPointManager)manager(device.getPoints());
    javax.baja.workbench.mgr.MgrLearn learn = m.getLearn();
    learn.expand(1);
    int row = -1;
    for (int r = 0; r < learn.getRowCount(); r++) if (((BBcpLonCreationEntry)learn.getSubject(r)).getTargetName().equals("Controller/nvoSpaceTemp")) row = r;
    learn.getTable().getSelection().select(row);
    m.getController().add.invoke();
    javax.baja.control.BControlPoint point = device.getPoints().getChildren(javax.baja.control.BControlPoint.class)[0];
    javax.baja.lonworks.proxy.BLonProxyExt ext = (javax.baja.lonworks.proxy.BLonProxyExt)point.getProxyExt();
    assertEquals("nvoSpaceTemp", point.getName());
    assertEquals("Controller/nvoSpaceTemp", ext.getTargetComp());
    assertEquals("temp", ext.getTargetName());
    assertEquals(javax.baja.units.UnitDatabase.getUnit("celsius"), ext.getDeviceFacets().get("units"));

    javax.baja.workbench.mgr.MgrEdit edit = m.getController().makeEdit("Edit");
    edit.addRow(point).setCell(m.colFacets, javax.baja.sys.BFacets.make("units", javax.baja.units.UnitDatabase.getUnit("celsius degrees")));
    edit.invoke(null);
    BComponent nv = (BComponent)((BComponent)device.get("Controller")).get("nvoSpaceTemp");
    assertEquals(javax.baja.units.UnitDatabase.getUnit("celsius degrees"), nv.getSlotFacets(nv.getSlot("temp")).get("units"));
    assertEquals(javax.baja.units.UnitDatabase.getUnit("celsius degrees"), ext.getDeviceFacets().get("units"));
  }

  /** The registered view of that type on the component, loaded with it. */
  static BWidget view(BComponent c, Type type) throws Exception
  {
    for (String spec : c.getAgents(null).list())
    {
      if (!spec.equals(type.toString())) continue;
      javax.baja.workbench.BWbEditor v = (javax.baja.workbench.BWbEditor)type.getInstance();
      v.loadValue(c);
      return v;
    }
    throw new AssertionError(type + " not on " + c.getType());
  }

  /** The NV manager of a LON object lists its network variables, the NC manager of the device its network configs. */
  @Test
  void nvAndNcManagersListTheStationsData() throws Exception
  {
    TestStation.start("wbLonNvNc");
    BBcpLonworksDevice device = (BBcpLonworksDevice)at("/Drivers/LonNetwork/LonController");
    BComponent controller = (BComponent)device.get("Controller");
    BBcpNvManager nvs = (BBcpNvManager)view(controller, BBcpNvManager.TYPE);
    assertEquals(controller.getChildren(javax.baja.lonworks.BNetworkVariable.class).length, nvs.getModel().getRowCount());
    assertSame(controller.get("nviSetpoint"), nvs.getModel().getSubject(0));
    BBcpNcManager ncs = (BBcpNcManager)view(device, BBcpNcManager.TYPE);
    assertEquals(1, ncs.getModel().getRowCount());
    assertSame(device.get("nciSndHrtBt"), ncs.getModel().getSubject(0));
  }

  /** Edit type on a changeable NV runs the device's changeNvType job; the table shows the new type. */
  @Test
  void changeableNvTypeChangedThroughDeviceJob() throws Exception
  {
    TestStation.start("wbLonChangeable");
    BBcpLonworksDevice device = (BBcpLonworksDevice)at("/Drivers/LonNetwork/LonController");
    BBcpChangeableNvManager m = (BBcpChangeableNvManager)view(device, BBcpChangeableNvManager.TYPE);
    BTable table = tables(m, new ArrayList<>()).get(0);
    assertEquals(1, table.getModel().getRowCount());
    assertEquals("nvoValue", table.getModel().getValueAt(0, 0));
    table.getSelection().select(0);
    BDialog.onOpen = w -> ((javax.baja.ui.BListDropDown)w.get("comboBox")).setSelectedItem("SnvtTempF 63");
    ((javax.baja.ui.BButton)findw(m, "editType")).getCommand().invoke();
    javax.baja.lonworks.BNetworkVariable nv = (javax.baja.lonworks.BNetworkVariable)((BComponent)device.get("Controller")).get("nvoValue");
    for (int i = 0; i < 100 && nv.getNvProps().getSnvtType() != 63; i++) Thread.sleep(50);
    assertEquals(63, nv.getNvProps().getSnvtType());
    TestStation.waitFor(() -> { // the job's thread empties and refills the table as the NV changes
      try { return javax.baja.lonworks.enums.BLonSnvtType.make(63).equals(table.getModel().getValueAt(0, 2)); }
      catch (IndexOutOfBoundsException e) { return false; }
    });
  }

  /** Runs the device's build with the value of the editor and waits for its job. */
  static void build(BBcpLonworksDevice device, javax.baja.workbench.fieldeditor.BWbFieldEditor fe) throws Exception
  {
    BComponent jobs = (BComponent)Sys.getService(javax.baja.job.BJobService.TYPE);
    int before = jobs.getChildren(javax.baja.job.BJob.class).length;
    device.invoke(BBcpLonworksDevice.build, (javax.baja.sys.BValue)fe.saveValue());
    for (int i = 0; i < 100 && jobs.getChildren(javax.baja.job.BJob.class).length == before; i++) Thread.sleep(50);
    javax.baja.job.BJob job = jobs.getChildren(javax.baja.job.BJob.class)[before];
    for (int i = 0; i < 200 && !job.getJobState().isComplete(); i++) Thread.sleep(50);
  }

  /** The field editor registered on the build argument sets which components the device's build makes. */
  @Test
  void buildOptionsEditorChoosesWhatIsBuilt() throws Exception
  {
    TestStation.start("wbLonBuild");
    BBcpLonworksDevice device = (BBcpLonworksDevice)at("/Drivers/LonNetwork/LonController");
    BComponent controller = (BComponent)device.get("Controller");
    javax.baja.workbench.fieldeditor.BWbFieldEditor fe = javax.baja.workbench.fieldeditor.BWbFieldEditor.makeFor(device.getActionParameterDefault(BBcpLonworksDevice.build));
    assertTrue(fe instanceof BCreateComponentsOptionsFE);
    fe.loadValue(com.teltezo.v3.ax.server.devices.lonworks.BCreateComponentsBits.ALL);
    controller.remove("nvoHeatOut");
    ((javax.baja.ui.BCheckBox)findw(fe, "nvs")).setSelected(false);
    build(device, fe);
    assertNull(controller.get("nvoHeatOut"));
    ((javax.baja.ui.BCheckBox)findw(fe, "nvs")).setSelected(true);
    build(device, fe);
    assertNotNull(controller.get("nvoHeatOut"));
  }

  static BWidget findw(BWidget w, String name)
  {
    for (BWidget k : w.getChildren(BWidget.class)) { if (name.equals(k.getName())) return k; BWidget f = findw(k, name); if (f != null) return f; }
    return null;
  }

  /** Selects the row of the slot in the link pad's table. */
  static void select(BTable table, String slot)
  {
    for (int r = 0; r < table.getModel().getRowCount(); r++)
      if (((BBcpLinkPad.SlotRow)table.getModel().getSubject(r)).slotName.equals(slot)) { table.getSelection().select(r); return; }
    throw new AssertionError(slot);
  }

  /** Link Mark on the device, then Link From on it: the link pad's slot choice links nvoSpaceTemp to nviSetpoint in the station; undo removes the link. */
  @Test
  void linkMarkAndLinkFromLinkTheChosenSlots() throws Exception
  {
    TestStation.start("wbLink");
    BBcpLonworksDevice device = (BBcpLonworksDevice)at("/Drivers/LonNetwork/LonController");
    BComponent controller = (BComponent)device.get("Controller");
    BTransferWidget tree = new BTransferWidget();
    command(menu(tree, device), "BcpLonLinkMark").invoke();
    BDialog.onOpen = w -> {
      List<BTable> t = tables(w, new ArrayList<>());
      select(t.get(0), "nvoSpaceTemp");
      select(t.get(1), "nviSetpoint");
    };
    int before = controller.getChildren(BLink.class).length;
    CommandArtifact undo = command(menu(tree, device), "BcpLonLinkFrom").invoke();
    BLink[] links = controller.getChildren(BLink.class);
    assertEquals(before + 1, links.length);
    BLink link = links[links.length - 1];
    assertEquals("nvoSpaceTemp", link.getSourceSlotName());
    assertEquals("nviSetpoint", link.getTargetSlotName());
    assertSame(controller, link.getSourceComponent());
    undo.undo();
    assertEquals(before, controller.getChildren(BLink.class).length);
  }
}
