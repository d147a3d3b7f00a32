/*
 * Exercises the LonWorks device's build, trim, upload, download, forced reads and writes, device
 * commands, parameter store, commissioning, application download and parked NV type changes
 * against a LonStandInDevice node reached through the device's lonComm. Before each test, start
 * loads a fresh station and waits until the device parameters report built, and tests that need
 * config property components call build first. Node-side state is set or read directly through
 * writeFile, readFile and setReachable. Device-side effects are awaited with waitFor or waitJob,
 * because uploads, downloads and jobs finish after the call that starts them.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import static com.teltezo.v3.ax.server.TestStation.saveAndLoad;
import static com.teltezo.v3.ax.server.TestStation.waitFor;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.teltezo.v3.ax.server.TestStation;
import com.teltezo.v3.ax.server.comm.CommandElement;
import com.teltezo.v3.ax.server.comm.lonworks.BBcpLonworksDeviceCommandParameters;
import com.teltezo.v3.ax.server.comm.lonworks.LonModelElement;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonErrorCode;
import com.teltezo.v3.ax.server.network.lonworks.BBcpLonNetwork;
import com.tridium.lonworks.datatypes.BAppDownloadParameter;
import com.tridium.lonworks.datatypes.BCommissionParameter;

import javax.baja.driver.loadable.BDownloadParameters;
import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.lonworks.BLonLink;
import javax.baja.lonworks.datatypes.BNeuronId;
import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.lonworks.enums.BLonNodeState;
import javax.baja.lonworks.enums.BLonNvDirection;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatus;
import javax.baja.sys.BBlob;
import javax.baja.sys.BComponent;
import javax.baja.sys.LocalizableRuntimeException;

import standin.lonworks.LonChannel;
import standin.lonworks.LonStandInDevice;

/** Actions and jobs of BBcpLonworksDevice on the example's LonController and its stand-in node. */
class LonDeviceJobsTest
{
  /**
   * Runs before every test so each one sees a freshly loaded network, device and node; the node is
   * found through the neuron id the loaded device carries.
   */
  @BeforeEach
  void start() throws Exception
  {
    TestStation.start("lonDeviceJobs");
    network = (BBcpLonNetwork)BOrd.make("station:|slot:/Drivers/LonNetwork").get();
    device = (BBcpLonworksDevice)network.get("LonController");
    node = device.lonComm().node(device.getNeuronIdAddress());
    // Tests call getBcpParameters right away, so setup does not return until getBuilt is true.
    waitFor(() -> device.getBcpParameters().getBuilt());
  }

  /** Build makes the template's config properties and tags; trim removes what is unbound and unlinked. */
  @Test
  void buildThenTrim() throws Exception
  {
    // Before build neither ConfigurationProperties container exists, so both lookups below depend
    // on it.
    build();
    BComponent controller = (BComponent)device.get("Controller");
    assertNotNull(((BComponent)controller.get("ConfigurationProperties")).get("maxSendTime"));
    assertNotNull(((BComponent)device.get("ConfigurationProperties")).get("devMajVer"));
    // After the trim both ConfigurationProperties containers and the Controller are gone, while
    // Node survives with its nviRequest.
    device.trim();
    assertNull(device.get("ConfigurationProperties"));
    assertNull(device.get("Controller"));
    assertNotNull(((BComponent)device.get("Node")).get("nviRequest"));
  }

  /** Upload takes the device's config properties into components and store; download writes them back, also after a download that failed. */
  @Test
  void uploadThenDownload() throws Exception
  {
    build();
    // Puts two known bytes at offset 0 of file 1 on the node so the upload has a value to carry
    // into maxSendTime.
    node.writeFile(1, 0, new byte[] { 0x01, 0x00 });
    device.upload(new BBcpUploadParameters());
    waitJob(BBcpUploadJob.class);
    BBcpConfigParameter maxSendTime = cp("maxSendTime");
    // toNetBytes returns exactly the bytes written on the node, so the upload copies the raw value
    // unchanged.
    assertArrayEquals(new byte[] { 0x01, 0x00 }, maxSendTime.toNetBytes());
    assertEquals(BStatus.ok, device.getDataSync());

    // This first download runs while the node is unreachable; the test only waits for the job to
    // complete, not for it to succeed.
    node.setReachable(false);
    device.download(new BDownloadParameters());
    waitJob(BBcpDownloadJob.class);
    node.setReachable(true);
    // A ping after the node becomes reachable brings the device back up, and the second download
    // is only sent once its status is no longer down.
    device.doPing();
    waitFor(() -> !device.getStatus().isDown());
    // The new value is set both on the component and in the store map at offset 0, and the wait
    // succeeds once file 1 on the node holds those two bytes.
    maxSendTime.fromNetBytes(new byte[] { 0x00, 0x64 });
    device.getBcpParameters().getStore().getCpDataMap().storeCpData(false, 0, new byte[] { 0x00, 0x64 });
    device.download(new BDownloadParameters());
    waitFor(() -> Arrays.equals(new byte[] { 0x00, 0x64 }, node.readFile(1, 0, 2)));
  }

  /** A forced write of a reset-flagged config property writes and resets once; a forced read takes the device value. */
  @Test
  void forceWriteAndRead() throws Exception
  {
    build();
    BBcpConfigParameter offsetTemp = cp("offsetTemp");
    offsetTemp.fromNetBytes(new byte[] { 0x00, 0x19 });
    // No wait follows, so the forced write has already reached offset 4 of file 1 when
    // doForceWrite returns.
    offsetTemp.doForceWrite();
    assertArrayEquals(new byte[] { 0x00, 0x19 }, node.readFile(1, 4, 2));
    // The node's value changes behind the device, so only the forced read below can bring it into
    // the store map at offset 4, length 2.
    node.writeFile(1, 4, new byte[] { 0x00, 0x21 });
    offsetTemp.doForceRead();
    assertArrayEquals(new byte[] { 0x00, 0x21 }, device.getBcpParameters().getStore().getCpDataMap().retrieveCpData(false, 4, 2));
  }

  /** Models of the program id, model assignment, wizard commands; reset gives a new store, out of sync. */
  @Test
  void deviceCommandsAndReset() throws Exception
  {
    // Every device command follows the same round trip: build a request with a make_ method, send
    // it through deviceCommand, and decode the reply with the matching decode_ method.
    BBcpLonworksDeviceCommandParameters r = (BBcpLonworksDeviceCommandParameters)device.getBcpParameters().deviceCommand(BBcpLonworksDeviceCommandParameters.make_GetModelsRequest());
    LonModelElement[] models = r.decode_GetModelsResponse();
    assertEquals(1, models.length);
    assertEquals("LC-1", models[0].getModel());
    // Assigning the one model returned is what sets the short vendor checked next.
    device.getBcpParameters().deviceCommand(BBcpLonworksDeviceCommandParameters.make_AssignModelRequest(models[0]));
    assertEquals("exc", device.getBcpParameters().getShortVendor());
    r = (BBcpLonworksDeviceCommandParameters)device.getBcpParameters().deviceCommand(BBcpLonworksDeviceCommandParameters.make_GetCommandsRequest());
    CommandElement[] wizards = r.decode_GetCommandsResponse();
    assertEquals("Configuration", wizards[0].getName());

    BDeviceStorage store = device.getBcpParameters().getStore();
    // Setting sync true first makes the stale status after reset show that the reset cleared it.
    device.getBcpParameters().setDataSync(true);
    device.getBcpParameters().resetParameters();
    // Compared by identity: the reset replaces the store object rather than clearing the old one.
    assertTrue(store != device.getBcpParameters().getStore());
    assertEquals(BStatus.stale, device.getDataSync());
  }

  /** The store is copied to and from the copy container, and the copy written stays when the open store closes; a missing store file is a storage error. */
  @Test
  void storeCopyAndMissingStore() throws Exception
  {
    BDeviceStorage store = device.getBcpParameters().getStore();
    // FileRead fills the copy container, and its bytes become the expected file content for the
    // rest of the test.
    store.FileRead();
    byte[] copy = store.getCopyContainer().copyBytes();
    assertTrue(copy.length > 0);
    // The store file sits under the station home at Bcp/<device handle>/deviceStore.bin.
    File file = new File(TestStation.home(), "Bcp/" + device.getHandle() + "/deviceStore.bin");
    // The map is changed after the copy was taken and the file is deleted, so the length check
    // below shows that FileWrite writes the copy container rather than the map.
    store.getCpDataMap().storeCpData(false, 0, new byte[] { 0x09, 0x09 });
    assertTrue(file.delete());
    store.setCopyContainer(BBlob.make(copy));
    store.FileWrite();
    assertEquals(copy.length, file.length());

    // Closing the store leaves the copy bytes in the file.
    store.close();
    assertArrayEquals(copy, Files.readAllBytes(file.toPath()));
    // Once the file is gone after close, getCpDataMap throws BcpLonException with the storageError
    // code.
    assertTrue(file.delete());
    BcpLonException e = assertThrows(BcpLonException.class, () -> store.getCpDataMap());
    assertEquals(BBcpEnumLonErrorCode.storageError, e.getErorCode());
  }

  /** One commission job for two devices gives each its own neuron id and puts both online. */
  @Test
  void commissionTwoDevices() throws Exception
  {
    // The second node takes the first one's program id, NVs, files 1 and 2 and self-documentation,
    // so both devices match the same templates.
    BNeuronId id2 = BNeuronId.make(new byte[] { 5, 1, 2, 3, 4, 6 });
    LonStandInDevice node2 = new LonStandInDevice(id2, node.getProgramId());
    for (int i = 0; i < node.getNvCount(); i++) node2.addNv(i, node.getNvName(i), node.getNvSnvt(i), node.queryNvConfig(i).getDirection(), node.getNvValue(i));
    node2.setFile(1, node.getFile(1)).setFile(2, node.getFile(2)).setSelfDoc(node.getSelfDoc());
    LonChannel.of(network).attach(node2);
    BBcpLonworksDevice device2 = new BBcpLonworksDevice();
    device2.getDeviceData().setNeuronId(id2);
    device2.getDeviceData().setProgramId(node.getProgramId());
    // Subnet/node 1/11 is the second address in the commission parameter and pairs with id2 by
    // position.
    device2.getDeviceData().setSubnetNodeId(BSubnetNode.make(1, 11));
    network.add("LonController2", device2);

    BCommissionParameter p = new BCommissionParameter(new BSubnetNode[] { BSubnetNode.make(1, 10), BSubnetNode.make(1, 11) });
    // Neuron ids are listed in the same order as the subnet/node addresses in p, which is how each
    // device gets its own address.
    BJob job = new BBcpLonCommissionJob(network.getLonNetmgmt(), p, new BNeuronId[] { device.getNeuronIdAddress(), id2 }, null, null, false, false);
    job.submit(null);
    waitFor(() -> job.getJobState().isComplete());
    assertEquals(BJobState.success, job.getJobState());
    // A field bus code of 0 goes with the success state.
    assertEquals(0, ((BBcpLonCommissionJob)job).getFieldbusCode());
    assertEquals(id2, device2.getNeuronIdAddress());
    assertEquals(BLonNodeState.configOnline, node2.getNodeState());
    // The node's address within the network's domain is the one paired with id2.
    assertEquals(BSubnetNode.make(1, 11), node2.addressIn(network.getLonNetmgmt().getDomainId()));
  }

  /** Commissioning is asserted against the node's domain table; a new network domain marks devices not commissioned. */
  @Test
  void assertCommissionningAndDomainChange() throws Exception
  {
    device.assertCommissionning();
    assertTrue(device.getCommissionned());
    // A new domain id on the network clears commissioned at once; assertCommissionning then throws
    // and leaves it false.
    network.getLonNetmgmt().set("domainId", javax.baja.lonworks.datatypes.BDomainId.make(1, new byte[] { 2 }));
    assertFalse(device.getCommissionned());
    assertThrows(LocalizableRuntimeException.class, () -> device.assertCommissionning());
    assertFalse(device.getCommissionned());
  }

  /** An application image is loaded into the node, which is then commissioned again; data sync goes stale; no image fails before any node is touched. */
  @Test
  void appDownload() throws Exception
  {
    // Runs before anything touches the node, so the configOnline check after it compares against
    // the state from setup.
    BJob none = (BJob)network.getLonNetmgmt().appDownLoad(new BAppDownloadParameter(new BSubnetNode[] { device.getSubnetNodeAddress() })).get();
    waitFor(() -> none.getJobState().isComplete());
    assertEquals(BJobState.failed, none.getJobState());
    assertEquals(BLonNodeState.configOnline, node.getNodeState());

    // The image comes from a second LonStandInDevice with the same neuron and program ids, all of
    // the node's NVs plus nvoExtra, so after the download the node has one more NV.
    LonStandInDevice app = new LonStandInDevice(node.getNeuronId(), node.getProgramId());
    for (int i = 0; i < node.getNvCount(); i++) app.addNv(i, node.getNvName(i), node.getNvSnvt(i), node.queryNvConfig(i).getDirection(), node.getNvValue(i));
    app.addNv(node.getNvCount(), "nvoExtra", 8, BLonNvDirection.output, new byte[2]).setSelfDoc(node.getSelfDoc());
    // Set true so that the stale status at the end shows the download reset it.
    device.getBcpParameters().setDataSync(true);

    BAppDownloadParameter p = new BAppDownloadParameter(new BSubnetNode[] { device.getSubnetNodeAddress() });
    p.setAppFile(BBlob.make(app.getImage()));
    BJob job = (BJob)network.getLonNetmgmt().appDownLoad(p).get();
    waitFor(() -> job.getJobState().isComplete());
    assertEquals(BJobState.success, job.getJobState());
    assertEquals(app.getNvCount(), node.getNvCount());
    assertEquals(BLonNodeState.configOnline, node.getNodeState());
    assertEquals(BStatus.stale, device.getDataSync());
  }

  /** A type change while the device is down is parked; saved and restored, it still rebinds the released selectors once online. */
  @Test
  void parkedChangeNvTypeSurvivesRestore() throws Exception
  {
    BComponent controller = (BComponent)device.get("Controller");
    // Links nvoValue to nviSetpoint on the Controller and binds the link, so NV 1 is bound before
    // the type change.
    controller.add(null, new BLonLink(controller.getHandleOrd(), "nvoValue", "nviSetpoint", true));
    BJob bind = (BJob)network.getLonNetmgmt().bindLinkEntry(javax.baja.sys.BString.DEFAULT).get();
    waitFor(() -> bind.getJobState().isComplete());
    assertTrue(node.queryNvConfig(1).isBoundNv());

    // With the node unreachable and pinged, the device is down when changeNvType runs, which
    // leaves the job parked as a child of the device.
    node.setReachable(false);
    device.doPing();
    device.getBcpParameters().changeNvType(new int[] { 5 }, new int[] { 0 }, new int[] { 81 }, new javax.baja.lonworks.datatypes.BProgramId[1],
      new BBcpTypeComponent[] { new BBcpTypeComponent(true, 6) });
    BBcpLonChangeNvTypeJob parked = device.getChildren(BBcpLonChangeNvTypeJob.class)[0];
    // saveAndLoad round-trips the parked job; the original is removed and the restored copy added,
    // so only the restored one can run.
    BBcpLonChangeNvTypeJob restored = (BBcpLonChangeNvTypeJob)saveAndLoad(parked);
    device.remove(parked);
    device.add(null, restored);

    node.setReachable(true);
    device.doPing();
    // Once the device is online again, the restored job runs and removes itself, and NV 1 ends up
    // unbound.
    waitFor(() -> device.getChildren(BBcpLonChangeNvTypeJob.class).length == 0 && !node.queryNvConfig(1).isBoundNv());
    // 81, the value passed in the third array to changeNvType, must appear in file 1 at offset 6 +
    // 10.
    assertEquals(81, node.readFile(1, 6 + 10, 1)[0]);
  }

  /**
   * Builds with bits 15 and then waits for ConfigurationProperties, because build returns before
   * the components exist.
   */
  void build() throws Exception
  {
    device.build(BCreateComponentsBits.make(15));
    waitFor(() -> device.get("ConfigurationProperties") != null);
  }

  /**
   * Throws NullPointerException when build has not run, because Controller is then missing; an
   * unknown name returns null.
   */
  BBcpConfigParameter cp(String name)
  {
    BComponent cps = (BComponent)((BComponent)device.get("Controller")).get("ConfigurationProperties");
    return (BBcpConfigParameter)cps.get(name);
  }

  /**
   * Any completed job of the given class in the job service satisfies the wait, including one
   * finished earlier, so callers call this right after the action that starts the job.
   */
  static void waitJob(Class<? extends BJob> type) throws Exception
  {
    waitFor(() -> {
      for (BJob j : javax.baja.job.BJobService.getService().getChildren(BJob.class))
        if (type.isInstance(j) && j.getJobState().isComplete()) return true;
      return false;
    });
  }

  /**
   * Set again by start before every test.
   */
  BBcpLonNetwork network;
  BBcpLonworksDevice device;
  LonStandInDevice node;
}
