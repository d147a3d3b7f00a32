/*
 * Checks the LonWorks settings of the wizard service against the example LonWorks controller. It
 * covers nv type sync from stored config data, restoring the non-critical flag, communication
 * config reaching the LON network, global settings read from file with the wiresheet layout, and a
 * LonWorks service command. A fresh station is started before each test and the three fields are
 * filled again from it, so changes made by one test don't reach the next.
 */
package com.teltezo.v3.ax.server.services.lonworks;

import static com.teltezo.v3.ax.server.TestStation.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.teltezo.v3.ax.server.TestStation;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpLonworksDevice;
import com.teltezo.v3.ax.server.devices.lonworks.BCreateComponentsBits;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.services.ServiceCommand;
import com.teltezo.v3.ax.server.util.BcpLonworksUtil;

import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.BNetworkVariable;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BVector;
import javax.baja.sys.Sys;

/** LonWorks settings of the WizardService: nv type sync, non-critical flags, communication config, global settings, layout. */
class LonSettingsTest
{
  @BeforeEach
  void start() throws Exception
  {
    TestStation.start("lonSettings");
    settings = BBcpService.getLonworksSettingsInstance();
    network = (BLonNetwork)BOrd.make("station:|slot:/Drivers/LonNetwork").get();
    device = (BBcpLonworksDevice)network.get("LonController");
  }

  /** A changeable nv whose type config property names another type gets that type. */
  @Test
  void syncNvTypes() throws Exception
  {
    // A config byte is stored at offset 6 + 10 of the controller's config data (the values are
    // used as they stand), so syncNvTypes finds a type to apply; the new percent property on
    // nvoValue shows it was applied.
    device.getBcpParameters().getStore().getCpDataMap().storeCpData(false, 6 + 10, new byte[] { 81 });
    settings.syncNvTypes();
    BComponent controller = (BComponent)device.get("Controller");
    waitFor(() -> ((BComponent)controller.get("nvoValue")).getProperty("percent") != null);
  }

  /** The action gives analog outputs' elements the non-critical flag again. */
  @Test
  void assignNonCriticalFlag() throws Exception
  {
    BNetworkVariable nv = (BNetworkVariable)((BComponent)device.get("Controller")).get("nvoSpaceTemp");
    // Clears only the non-critical bit of element temp and keeps its other flags.
    nv.setFlags(nv.getSlot("temp"), nv.getFlags(nv.getSlot("temp")) & ~BcpLonworksUtil.NON_CRITICAL);
    settings.assignNonCriticalFlag();
    waitFor(() -> (nv.getFlags(nv.getSlot("temp")) & BcpLonworksUtil.NON_CRITICAL) != 0);
  }

  /** Timer changes reach the networks; a config started on a running station pushes only with autoUpdate. */
  @Test
  void communicationConfig() throws Exception
  {
    settings.getCommConfig().setRetryCount(5);
    // The wizard's own comm config reaches the network at once, without updateNetworks.
    assertEquals(5, network.getLonCommConfig().getRetryCount());
    BCommunicationConfig other = new BCommunicationConfig();
    // With autoUpdate off, adding this config to the running station leaves the network's retry
    // count at 5 until updateNetworks pushes 7.
    other.setAutoUpdate(false);
    other.setRetryCount(7);
    ((BComponent)Sys.getStation().get("Services")).add("OtherCommConfig", other);
    assertEquals(5, network.getLonCommConfig().getRetryCount());
    other.updateNetworks();
    assertEquals(7, network.getLonCommConfig().getRetryCount());
  }

  /** Refreshed global settings reach the LonWorks settings; an enabled layout places the built blocks. */
  @Test
  void globalSettingsAndLayout() throws Exception
  {
    File global = new File(TestStation.home(), "Bcp/system/globalSettings.xml");
    // Overwrites the global settings file in the test home; the values are read only when
    // refreshGlobalSettings is called.
    Files.write(global.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Settings version=\"1.0\">\n"
      + "  <LonWorks forceStructuredNvs=\"true\" enableWiresheetLayout=\"true\"/>\n</Settings>\n").getBytes(StandardCharsets.UTF_8));
    BBcpService.getInstance().refreshGlobalSettings();
    assertTrue(settings.getForceStructuredNvs());
    assertTrue(settings.getWireSheetLayoutSettings().getEnable());

    assertNull(((BComponent)device.get("Controller")).getProperty("wsAnnotation"));
    // The annotation property appears only after the build, and it is set later, hence the wait.
    device.build(BCreateComponentsBits.make(15));
    waitFor(() -> ((BComponent)device.get("Controller")).getProperty("wsAnnotation") != null);
  }

  /** A LonWorks service command (200 and up) returns nothing. */
  @Test
  void serviceCommand() throws Exception
  {
    BVector args = new BVector();
    // Command 200 falls in the LonWorks range, for which execute returns null instead of a reply
    // vector.
    args.add(ServiceCommand.SC_COMMAND, BInteger.make(200));
    assertNull(new LonworksServiceCommand().execute(args, null));
  }

  /**
   * Filled again by start before each test.
   */
  BBcpServiceLonworksSettings settings;
  BLonNetwork network;
  BBcpLonworksDevice device;
}
