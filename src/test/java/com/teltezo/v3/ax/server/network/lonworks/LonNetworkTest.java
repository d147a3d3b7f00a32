/*
 * Tests the BCP LonWorks network on the "lonNetwork" example. Each test gets a fresh network, its
 * LonController device and that device's node, looked up by Neuron ID address, so the tests can
 * put bytes straight into the node's files or read them back. `build` creates the device's
 * components and returns its maxSendTime configuration parameter. The upload, download and
 * poll-service tests use it to check that file bytes move between the node and the parameter in
 * both directions. Other tests cover the network's netmgmt and tuning policy, the device manager
 * agent, the tuning policy of a LonWorks point and the rebuilt template registry.
 */
package com.teltezo.v3.ax.server.network.lonworks;

import static com.teltezo.v3.ax.server.TestStation.waitFor;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.teltezo.v3.ax.server.TestStation;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpConfigParameter;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpLonworksDevice;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpUploadParameters;
import com.teltezo.v3.ax.server.devices.lonworks.BCreateComponentsBits;
import com.teltezo.v3.ax.server.services.BBcpService;

import javax.baja.driver.loadable.BDownloadParameters;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;

import standin.lonworks.LonStandInDevice;

/** BBcpLonNetwork, its folders, netmgmt and poll service, and the device template registry. */
class LonNetworkTest
{
  @BeforeEach
  void start() throws Exception
  {
    TestStation.start("lonNetwork");
    network = (BBcpLonNetwork)BOrd.make("station:|slot:/Drivers/LonNetwork").get();
    device = (BBcpLonworksDevice)network.get("LonController");
    // Gives the tests direct access to the device's files, bypassing the station.
    node = device.lonComm().node(device.getNeuronIdAddress());
  }

  /** Upload and download over every device of the network. */
  @Test
  void networkUploadAndDownload() throws Exception
  {
    BBcpConfigParameter maxSendTime = build();
    // The bytes are placed on the node first, so the upload has something to bring into the
    // parameter.
    node.writeFile(1, 0, new byte[] { 0x00, 0x33 });
    network.upload(new BBcpUploadParameters());
    // The upload runs in the background, hence the wait for the parameter's bytes.
    waitFor(() -> Arrays.equals(new byte[] { 0x00, 0x33 }, maxSendTime.toNetBytes()));
    // Puts new bytes only in the station's local store; the download must then carry them to the
    // node, where the second byte is checked.
    device.getBcpParameters().getStore().getCpDataMap().storeCpData(false, 0, new byte[] { 0x00, 0x44 });
    network.download(new BDownloadParameters());
    waitFor(() -> node.readFile(1, 0, 2)[1] == 0x44);
  }

  /** BCP netmgmt, tuning policy and poll service, hidden makeNvsNonCritical; the poll service reads config properties from the device. */
  @Test
  void lifeCycleAndPollService() throws Exception
  {
    assertTrue(network.getLonNetmgmt() instanceof BBcpLonNetmgmt);
    waitFor(() -> network.getTuningPolicies().get("BcpPolicy") != null);
    // Tests the hidden bit in the slot's flag mask.
    assertTrue((network.getFlags(network.getSlot("makeNvsNonCritical")) & Flags.HIDDEN) != 0);
    BBcpLonPollService poll = (BBcpLonPollService)network.getPollService();
    network.restartPollService();
    // A restart must replace the poll service object, so the old reference differs from the new
    // one.
    assertNotSame(poll, network.getPollService());

    BBcpConfigParameter maxSendTime = build();
    node.writeFile(1, 0, new byte[] { 0x00, 0x55 });
    ((BBcpLonPollService)network.getPollService()).doPoll(maxSendTime);
    assertArrayEquals(new byte[] { 0x00, 0x55 }, maxSendTime.toNetBytes());
  }

  /** Networks and device folders show the BCP device manager first, in place of the stock one. */
  @Test
  void deviceManagerAgent() throws Exception
  {
    BBcpLonDeviceFolder folder = new BBcpLonDeviceFolder();
    network.add("Floor1", folder);
    for (BComponent c : new BComponent[] { network, folder })
    {
      String[] agents = c.getAgents(null).list();
      // The BCP manager must come first in the list, for both the network and the folder.
      assertEquals("bcsv3:BcpLonDeviceManager", agents[0]);
      assertFalse(Arrays.asList(agents).contains("lonworks:LonDeviceManager"));
    }
  }

  /** A BCP LonWorks point pushes its tuning policy to its nvo. */
  @Test
  void lonPointTuningPolicy() throws Exception
  {
    BBcpLonPoint point = new BBcpLonPoint();
    network.add("OutsideTemp", point);
    point.setTuningPolicyName("BcpPolicy");
    // The tuning policy must reach the nvo synchronously, as soon as the setter returns.
    assertEquals("BcpPolicy", point.getNvo().getTuningPolicyName());
  }

  /** The registry lists the .xdi files; rebuilding it takes a new template in. */
  @Test
  void registryRebuilt() throws Exception
  {
    // Rebuilds first so the registry reflects exactly the templates currently on disk.
    BBcpService.getLonworksSettingsInstance().rebuildRegistry();
    String encoded = ((BString)new BBcpBuildDeviceRegistryAction().invoke(network, null)).getString();
    // A single encoded entry, with fields separated by semicolons, means exactly one template is
    // installed.
    assertEquals("exc_9FFFFF0A01040401.xdi;9FFFFF0A01040401;LC-1;Example Controls;exc;Example LonWorks room controller;", encoded);

    Path templates = TestStation.home().toPath().resolve("Bcp/system/lonworks/templates");
    Path copy = templates.resolve("exc_LC2_9FFFFF0A01040401.xdi");
    // The copy has a new file name but the same content, so it registers a second entry under the
    // same program ID.
    Files.copy(templates.resolve("exc_9FFFFF0A01040401.xdi"), copy, StandardCopyOption.REPLACE_EXISTING);
    try
    {
      BBcpService.getLonworksSettingsInstance().rebuildRegistry();
      assertEquals(2, LonDeviceRegistry.make().getEntriesForPid(device.getDeviceData().getProgramId()).length);
    }
    finally
    {
      // Deleting the copy and rebuilding again restores the single-entry registry for later tests,
      // even if the assertion failed.
      Files.delete(copy);
      BBcpService.getLonworksSettingsInstance().rebuildRegistry();
    }
  }

  /**
   * The casts and lookups fail with an exception if the expected components are missing.
   */
  BBcpConfigParameter build() throws Exception
  {
    device.build(BCreateComponentsBits.make(15));
    waitFor(() -> device.get("ConfigurationProperties") != null);
    // Walks Controller, then ConfigurationProperties, to reach maxSendTime.
    return (BBcpConfigParameter)((BComponent)((BComponent)device.get("Controller")).get("ConfigurationProperties")).get("maxSendTime");
  }

  BBcpLonNetwork network;
  BBcpLonworksDevice device;
  LonStandInDevice node;
}
