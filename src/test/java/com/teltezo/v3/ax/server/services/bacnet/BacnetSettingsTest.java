/*
 * Exercises the BACnet side of the wizard service on a running test station. It covers the history
 * import utility that polls, counts, disables and re-times the example controller's trend-log
 * imports, the facet update that turns float limits into doubles, and the MS/TP service commands.
 * Helpers add the imports to the controller and matching logs to simulated device 1001, and boot
 * rebuilds the station so a saved store can be set before start. The utility reports through its
 * state and counters, and those change after the calls return, so every check on them goes through
 * waitFor.
 */
package com.teltezo.v3.ax.server.services.bacnet;

import static com.teltezo.v3.ax.server.TestStation.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;


import org.junit.jupiter.api.Test;

import com.teltezo.v3.ax.server.TestStation;
import com.teltezo.v3.ax.server.devices.BCreatePointsParameters;
import com.teltezo.v3.ax.server.devices.bacnet.BBcpBacnetDevice;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.services.ServiceCommand;
import com.teltezo.v3.ax.server.util.BcpBacnetUtil;
import com.tridium.bacnet.history.BBacnetHistoryImport;
import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.bacnet.stack.link.mstp.BBacnetMstpLinkLayer;
import com.tridium.bacnet.stack.network.BNetworkPort;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.control.BControlPoint;
import javax.baja.control.trigger.BIntervalTriggerMode;
import javax.baja.naming.BOrd;
import javax.baja.sys.BBlob;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.baja.sys.BVector;
import javax.baja.sys.Sys;

import host.ExampleStation;
import standin.bacnet.SimDevice;
import standin.bacnet.SimNet;

/** The BACnet settings of the wizard service, its history import utility and the MS/TP service commands. */
class BacnetSettingsTest
{

  /**
   * Resolved against the current station on each call, so it follows whichever station the last
   * start or boot left running.
   */
  static BBcpBacnetDevice controller() { return (BBcpBacnetDevice)BOrd.make("slot:/Drivers/BacnetNetwork/Controller").get(Sys.getStation()); }

  /**
   * Looked up on each call rather than kept, because boot replaces the station and the utility
   * with it.
   */
  static BBacnetHistoryImportUtil util() { return (BBacnetHistoryImportUtil)BBcpService.getBacnetSettingsInstance().get("historyImport"); }

  /** Trend log imports 1 and 2 of a REST-model controller (the device has both trend logs), and import 9 of a missing trend log. */
  static BBacnetHistoryImport[] addImports(BBcpBacnetDevice controller)
  {
    controller.getBcpParameters().setModelType("0011223344550307");
    BBacnetHistoryImport[] imports = new BBacnetHistoryImport[3];
    // Instances 1 and 2 exist on the simulated device once addTrendLogs has run, but 9 never does,
    // so imports[2] is the one expected to fault.
    int[] instances = { 1, 2, 9 };
    for (int i = 0; i < imports.length; i++)
    {
      imports[i] = new BBacnetHistoryImport();
      // Object type 20 with the instance gives each import its log identifier, and the slot names
      // Log1, Log2 and Log9 follow the instance.
      imports[i].set(BBacnetHistoryImport.objectId, BBacnetObjectIdentifier.make(20, instances[i]));
      controller.getTrendLogs().add("Log" + instances[i], imports[i]);
    }
    return imports;
  }

  static void addTrendLogs()
  {
    SimDevice device = SimNet.findByInstance(1001);
    // The two logs get different values for property 141, 11 and 22, so a recordCount of 22 on
    // imports[1] shows that import read its own log.
    device.addObject(20, 1, "Log1").set(141, BBacnetUnsigned.make(11));
    device.addObject(20, 2, "Log2").set(141, BBacnetUnsigned.make(22));
  }

  /** Builds and starts the example with the imports; the history import utility starts enabled with the store, if any. */
  static BBacnetHistoryImport[] boot(BBlob store) throws Exception
  {
    // The running station is stopped first so the example can be rebuilt and started on the same
    // test port and home.
    Sys.stopStation();
    BStation station = ExampleStation.build(TestStation.port());
    BComponent network = (BComponent)((BComponent)station.get("Drivers")).get("BacnetNetwork");
    BBacnetHistoryImport[] imports = addImports((BBcpBacnetDevice)network.get("Controller"));
    // Import 9 is disabled before start, so only the two real imports are enabled, which is why
    // the boot test waits for nbStored 2.
    imports[2].setEnabled(false);
    // With no store the utility keeps the example's own settings; with one, it is enabled and
    // given the store before start, so it finds them at startup.
    if (store != null)
    {
      // The station is not running yet, so the settings are reached through the station tree
      // instead of getBacnetSettingsInstance.
      BComponent util = (BComponent)((BBcpService)((BComponent)station.get("Services")).get("WizardService")).getBacnetSettings().get("historyImport");
      util.setBoolean(BBacnetHistoryImportUtil.enabled, true);
      util.set(BBacnetHistoryImportUtil.store, store);
    }
    ExampleStation.start(station, TestStation.home());
    return imports;
  }

  /** The store keeps the enabled imports; at boot they are disabled, then warmed up again. */
  @Test
  void importsWarmedUpAfterBoot() throws Exception
  {
    TestStation.start("historyImportBoot");
    // The first boot has no store, and enabling the utility afterwards makes it store the two
    // enabled imports; the idle state shows that it is done.
    boot(null);
    util().setEnabled(true);
    waitFor(() -> util().getNbStored() == 2 && util().getState() == BHistImportProcessingState.idle);

    // The blob saved by the first boot is fed to the second, which is what makes imports 0 and 1
    // come back enabled once warmup reaches 100.
    BBacnetHistoryImport[] imports = boot(util().getStore());
    waitFor(() -> util().getWarmupProgress() == 100);
    assertTrue(imports[0].getEnabled() && imports[1].getEnabled());
    assertFalse(imports[2].getEnabled());
  }

  /** Imports polled (all, then the failed ones), counted, disabled and given a trigger mode. */
  @Test
  void importsPolledCountedAndModified() throws Exception
  {
    TestStation.start("historyImport");
    addTrendLogs();
    BBacnetHistoryImport[] imports = addImports(controller());
    BBacnetHistoryImportUtil util = util();
    util.setEnabled(true);
    util.pollAll();
    // pollAll queues all three imports, and the wait covers the value 22 read from Log2, the fault
    // of the missing Log9 and the return to idle.
    waitFor(() -> imports[1].getInt(BBacnetHistoryImport.recordCount) == 22 && imports[2].isFault() && util.getState() == BHistImportProcessingState.idle);
    assertEquals(3, util.getNbPollQueued());
    // pollFailed queues only the faulted import, so the queued count drops from 3 to 1.
    util.pollFailed();
    waitFor(() -> util.getState() == BHistImportProcessingState.idle && util.getNbPollQueued() == 1);

    // A 1500 ms APDU timeout with no retries keeps the request to the offline device short, so the
    // thread below ends and join returns.
    BBacnetNetwork.localDevice().setApduTimeout(1500);
    BBacnetNetwork.localDevice().setNumberOfApduRetries(0);
    SimNet.findByInstance(1001).setOnline(false);
    // doExecute blocks on the unanswered request in its own thread, and its exception is ignored
    // because only the pending request matters here.
    Thread waiting = new Thread(() -> { try { imports[0].doExecute(); } catch (Exception e) { } });
    waiting.start();
    // Waiting for one request in the client queue makes refreshCurrent run while import 1's
    // request is still pending, and nbCurrentBACnetQueue counts that request.
    waitFor(() -> ((BBacnetStack)BBacnetNetwork.bacnet().getBacnetComm()).getTransport().getClientQueueSize() == 1);
    util.refreshCurrent();
    // Three imports in all, one faulted (Log9) and one waiting in the BACnet queue.
    waitFor(() -> util.getNbCurrent() == 3 && util.getNbCurrentFault() == 1 && util.getNbCurrentBACnetQueue() == 1);
    waiting.join();

    util.enableAll(BBoolean.FALSE);
    // Waiting for idle lets the disable action finish before the trigger-mode action is started.
    waitFor(() -> !imports[0].getEnabled() && !imports[2].getEnabled() && util.getState() == BHistImportProcessingState.idle);
    util.assignTriggerModeAll(BIntervalTriggerMode.make(BRelTime.makeMinutes(15)));
    waitFor(() -> imports[1].getExecutionTime().getTriggerMode() instanceof BIntervalTriggerMode && util.getState() == BHistImportProcessingState.idle);
    // A count of 3 shows that all three imports took the 15-minute interval mode.
    waitFor(() -> util.getNbCurrentIntervalTrigger() == 3);
  }

  /** Float min/max facets of the BCP numeric points become double. */
  @Test
  void updateFacetsMakesLimitsDouble() throws Exception
  {
    TestStation.start("updateFacets");
    // Creating the proxies without logs builds the Setpoint point that is resolved below.
    controller().getBcpParameters().processAndVerifyProxies(BCreatePointsParameters.makeNoLog());
    BControlPoint setpoint = (BControlPoint)BOrd.make("slot:/Drivers/BacnetNetwork/Controller/points/Setpoints/Setpoint").get(Sys.getStation());
    // Float limits 10.5 and 30 are merged into the point's facets so updateFacets has something to
    // convert; 10.5 is exact as a float, so the double compares equal.
    setpoint.setFacets(BFacets.make(setpoint.getFacets(), BFacets.make("min", BFloat.make(10.5f), "max", BFloat.make(30f))));
    BBcpService.getBacnetSettingsInstance().updateFacets();
    assertEquals(BDouble.make(10.5), setpoint.getFacets().get("min"));
    assertEquals(BDouble.make(30), setpoint.getFacets().get("max"));
  }

  /** The MS/TP port is reported with the next free MAC and the max info frames of its network's devices; max master goes to the devices of the network and the port. */
  @Test
  void mstpServiceCommands() throws Exception
  {
    TestStation.start("mstpCommands");
    // This device's MAC 9 and maxInfoFrames 5 differ from the values expected for network 1
    // (maxMac 6, maxInfoFrames 1), so the report is shown to leave out devices of other networks.
    BBcpBacnetDevice other = new BBcpBacnetDevice();
    other.setAddress(new BBacnetAddress(2, new byte[] { 9 }));
    other.getConfig().getDeviceObject().set("maxInfoFrames", BBacnetUnsigned.make(5));
    BcpBacnetUtil.getBacnetNetwork().add("OtherNetwork", other);
    BVector in = new BVector();
    in.add(ServiceCommand.SC_COMMAND, BInteger.make(BacnetServiceCommand.COMMAND_GET_MSTP_PORTS));
    BVector out = new BacnetServiceCommand().execute(in, null);
    // The reply holds the port list as a string under SC_ARG_MSTPINFO, which is decoded back into
    // MstpInfoList; index 0 is the first port reported.
    BacnetServiceCommand.MstpInfo info = (BacnetServiceCommand.MstpInfo)BacnetServiceCommand.MstpInfoList
      .decodeFromString(out.get(BacnetServiceCommand.SC_ARG_MSTPINFO).toString()).array.get(0);
    assertEquals(1, info.getNetworkNumber());
    assertEquals(127, info.getLocalDeviceMaxMaster());
    assertEquals(6, info.getMaxMac());
    assertEquals(1, info.getMaxInfoFrames());
    // Removed again so the set command below sees only the example's devices.
    BcpBacnetUtil.getBacnetNetwork().remove(other);

    in = new BVector();
    in.add(ServiceCommand.SC_COMMAND, BInteger.make(BacnetServiceCommand.COMMAND_SET_MAX_MASTER));
    in.add(BacnetServiceCommand.SC_ARG_MAXMASTER, BBacnetUnsigned.make(64));
    in.add(BacnetServiceCommand.SC_ARG_MAXINFOFRAMES, BBacnetUnsigned.make(2));
    // Only network 1 is targeted, and the reply should count two updates and no errors.
    in.add(BacnetServiceCommand.SC_ARG_NETNUMBER, BInteger.make(1));
    out = new BacnetServiceCommand().execute(in, null);
    assertEquals(BInteger.make(2), out.get(BacnetServiceCommand.SC_ARG_NUPDATES));
    assertEquals(BInteger.make(0), out.get(BacnetServiceCommand.SC_ARG_NERRORS));
    BNetworkPort port = (BNetworkPort)((BBacnetStack)BBacnetNetwork.bacnet().getBacnetComm()).getNetwork().get("mstpPort");
    assertEquals(64, ((BBacnetMstpLinkLayer)port.getLink()).getMaxMaster());
    SimDevice device = SimNet.findByInstance(1001);
    // The simulated device's properties 64 and 63 come to hold the sent 64 and 2; the write
    // arrives later, hence the wait.
    waitFor(() -> device.getDeviceObject().get(64).toString().equals("64") && device.getDeviceObject().get(63).toString().equals("2"));
  }
}
