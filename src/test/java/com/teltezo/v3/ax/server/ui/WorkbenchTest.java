package com.teltezo.v3.ax.server.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.teltezo.v3.ax.server.TestStation;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpLonworksDevice;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpSupportLonworksDevice;
import com.teltezo.v3.ax.server.network.lonworks.LonDeviceRegistry;
import com.teltezo.v3.ax.server.services.BBcpService;

import javax.baja.naming.BOrd;
import javax.baja.space.Mark;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.ui.BActionMenuItem;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.transfer.TransferEnvelope;
import javax.baja.ui.transfer.TransferFormat;
import javax.baja.util.BNotification;
import javax.baja.util.Lexicon;

/** Workbench jobs on the station: menu agents, launchers, the service lookup; agents are taken from the module registration. */
public class WorkbenchTest
{
  @AfterEach
  void person()
  {
    BDialog.answer = 0;
    BDialog.onOpen = null;
  }

  /** The menu the registered menu agent of the component's type builds for it. */
  static BMenu menu(BWidget owner, BComponent c) throws Exception
  {
    for (String spec : c.getAgents(null).list())
    {
      BObject agent = (BObject)Sys.getType(spec).getInstance();
      if (agent instanceof com.tridium.workbench.nav.BComponentMenuAgent)
        return ((com.tridium.workbench.nav.BComponentMenuAgent)agent).doMakeMenu(owner, c, null);
    }
    throw new AssertionError("no menu agent on " + c.getType());
  }

  static Command command(BMenu menu, String name)
  {
    BActionMenuItem item = (BActionMenuItem)menu.get(name);
    assertNotNull(item, name + " in " + java.util.Arrays.toString(menu.getMenuItems()));
    return item.getCommand();
  }

  static BComponent at(String path) { return (BComponent)BOrd.make("station:|slot:" + path).get(); }

  /** Labels of a dialog's content, in order. */
  public static List<String> labels(BWidget w)
  {
    List<String> l = new ArrayList<>();
    if (w instanceof BLabel) l.add(((BLabel)w).getText());
    for (BWidget k : w.getChildren(BWidget.class)) l.addAll(labels(k));
    return l;
  }

  /** The Workbench finds the BCP service of the station, and adds WizardService when the station has none. */
  @Test
  void bcpServiceFoundOrAdded() throws Exception
  {
    TestStation.start("wbService");
    BBcpService first = BBcpService.getInstance();
    Lexicon lex = Lexicon.make("bcsv3");
    assertSame(first, BcpNiagaraClient.getBcpService(Sys.getStation(), new BWidget(), lex));

    BComponent services = at("/Services");
    services.remove("WizardService");
    BBcpService added = BcpNiagaraClient.getBcpService(Sys.getStation(), new BWidget(), lex);
    assertNotSame(first, added);
    assertSame(added, services.get("WizardService"));
    assertTrue(added.isRunning());
  }

  /** TestBcp connects to the BCP port; the unlicensed service gives no login code, so the connection test fails. */
  @Test
  void testBcpReachesPortThenLicenceRefusesCode() throws Exception
  {
    TestStation.start("wbTestBcp");
    List<String> shown = new ArrayList<>();
    BDialog.onOpen = w -> shown.addAll(labels(w));
    command(menu(new BWidget(), BBcpService.getInstance()), "TestBcp").invoke();
    Lexicon lex = Lexicon.make("bcsv3");
    assertEquals(lex.getText("wizards.testPort") + " (IP:127.0.0.1 TCP port:" + TestStation.port() + ")", shown.get(0));
    assertEquals("Ok", shown.get(1));
    assertEquals(lex.getText("wizards.testConnection"), shown.get(2));
    assertEquals("Error", shown.get(3));
  }

  /** The widget in the slot of that name, anywhere under w. */
  static BWidget find(BWidget w, String name)
  {
    for (BWidget k : w.getChildren(BWidget.class))
    {
      if (name.equals(k.getName())) return k;
      BWidget f = find(k, name);
      if (f != null) return f;
    }
    return null;
  }

  static BWidget find(BWidget w, Class<?> cls)
  {
    for (BWidget k : w.getChildren(BWidget.class))
    {
      if (cls.isInstance(k)) return k;
      BWidget f = find(k, cls);
      if (f != null) return f;
    }
    return null;
  }

  /**
   * LaunchWizard (menu) and the command binding of a button start the launch on the device: models and
   * wizards from the device, ping, then the service fault check, which stops the launch with a notification.
   */
  @Test
  void launchStopsAtServiceFault() throws Exception
  {
    TestStation.start("wbLaunch");
    BComponent device = at("/Drivers/LonNetwork/LonController");
    BBcpService service = BBcpService.getInstance();
    service.setPort(1024);
    String expected = Lexicon.make("bcsv3").getText("service.canNotStartWizard") + ": " + service.getFaultCause();
    int before = BNotification.getRaised().size();

    command(menu(new BTransferWidget(), device), "LaunchWizard").invoke();
    assertEquals(before + 1, BNotification.getRaised().size());
    assertEquals(expected, BNotification.getRaised().get(before).get("message").toString());

    BButton button = new BButton(new Command(null, "Wizard"));
    BBcpCommandBinding binding = new BBcpCommandBinding();
    button.add("binding", binding);
    binding.setOrd(device.getAbsoluteOrd());
    button.invokeAction();
    for (int i = 0; i < 50 && BNotification.getRaised().size() < before + 2; i++) Thread.sleep(100);
    assertEquals(before + 2, BNotification.getRaised().size());
    assertEquals(expected, BNotification.getRaised().get(before + 1).get("message").toString());
  }

  /** A LonWorks device whose program id fits two models offers Resolve; the model chosen is assigned in the station. */
  @Test
  void resolveAssignsChosenModel() throws Exception
  {
    TestStation.start("wbResolve");
    File templates = new File(TestStation.home(), "Bcp/system/lonworks/templates");
    String xdi = new String(Files.readAllBytes(new File(templates, "exc_9FFFFF0A01040401.xdi").toPath()), "UTF-8");
    Files.write(new File(templates, "exc_LC2_9FFFFF0A01040401.xdi").toPath(), xdi.replace("model=\"LC-1\"", "model=\"LC2\"").getBytes("UTF-8"));
    LonDeviceRegistry.clearRegistry();
    BBcpLonworksDevice device = (BBcpLonworksDevice)at("/Drivers/LonNetwork/LonController");
    BBcpSupportLonworksDevice params = (BBcpSupportLonworksDevice)device.get("BcpParameters");
    params.setModel("");

    BMenu menu = menu(new BTransferWidget(), device);
    assertNull(menu.get("LaunchWizard"));
    BDialog.onOpen = w -> ((BListDropDown)find(w, BListDropDown.class)).setSelectedItem("Example Controls: LC2 (Example LonWorks room controller)");
    command(menu, "Resolve").invoke();
    assertEquals("LC2", params.getModel());
  }

  /** Copy on a BCP LonWorks device first reads the device store into the copy container. */
  @Test
  void copyReadsDeviceStore() throws Exception
  {
    TestStation.start("wbCopy");
    BBcpLonworksDevice device = (BBcpLonworksDevice)at("/Drivers/LonNetwork/LonController");
    BTransferWidget tree = new BTransferWidget()
    {
      public TransferEnvelope getTransferData()
      {
        TransferEnvelope e = new TransferEnvelope();
        e.put(TransferFormat.mark, new Mark(device, device.getName()));
        return e;
      }
    };
    assertEquals(0, device.getBcpParameters().getStore().getCopyContainer().copyBytes().length);
    command(menu(tree, device), "copy").invoke();
    byte[] store = Files.readAllBytes(new File(TestStation.home(), "Bcp/" + device.getHandle() + "/deviceStore.bin").toPath());
    assertTrue(store.length > 0);
    assertArrayEquals(store, device.getBcpParameters().getStore().getCopyContainer().copyBytes());
  }

  /** Hide/show actions on two selected points: unchecked choices hide the action slots of both, checked ones show them. */
  @Test
  void hideShowActionsSetsHiddenFlags() throws Exception
  {
    TestStation.start("wbHideShow");
    javax.baja.control.BNumericWritable numeric = new javax.baja.control.BNumericWritable();
    javax.baja.control.BBooleanWritable bool = new javax.baja.control.BBooleanWritable();
    BComponent folder = new BComponent();
    Sys.getStation().add("Points", folder);
    folder.add("Numeric", numeric);
    folder.add("Boolean", bool);
    BWidget owner = new BWidget();
    Command cmd = command(menu(owner, numeric), "PointCommand1").merge(command(menu(owner, bool), "PointCommand1"));
    BDialog.onOpen = w -> ((javax.baja.ui.BCheckBox)find(w, "showOverride")).setSelected(false);
    cmd.invoke();
    for (String a : new String[] { "override", "auto", "active", "inactive" })
      for (BComponent p : new BComponent[] { numeric, bool })
        if (p.getSlot(a) != null) assertTrue(javax.baja.sys.Flags.isHidden(p, p.getSlot(a)), a);
    assertFalse(javax.baja.sys.Flags.isHidden(numeric, numeric.getSlot("set")));
    assertFalse(javax.baja.sys.Flags.isHidden(bool, bool.getSlot("emergencyActive")));
  }
}
