/*
 * Tests the BACnet side of the station on the "bacnetComponents" example against a simulated
 * device: the REST-model poll service, the point statistics run, the string point and the trend
 * log mix-in. Each test starts from a fresh station and re-fetches the controller, its Setpoint
 * proxy and the simulated device with instance 1001. The simulated device is the other end of
 * every read and write, so tests check values on both the point side and the device side. Most
 * effects are asynchronous, so assertions wait with `waitFor` rather than checking at once.
 */
package com.teltezo.v3.ax.server.network.bacnet;

import static com.teltezo.v3.ax.server.TestStation.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.teltezo.v3.ax.server.TestStation;
import com.teltezo.v3.ax.server.controls.bacnet.BBcpBacnetNumericProxyExt;
import com.teltezo.v3.ax.server.controls.bacnet.BBcpBacnetNumericWritable;
import com.teltezo.v3.ax.server.devices.BCreatePointsParameters;
import com.teltezo.v3.ax.server.devices.bacnet.BBcpBacnetDevice;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.services.bacnet.BBacnetPointSettings;
import com.tridium.bacnet.history.BBacnetHistoryImport;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.control.BNumericWritable;
import javax.baja.control.util.BNumericOverride;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.naming.BOrd;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;

import standin.bacnet.SimDevice;
import standin.bacnet.SimNet;

/** Poll service, point statistics, string point and trend log mix-in on the example device. */
class BacnetNetworkComponentsTest
{
  /**
   * Shared by all tests but reassigned by `start` before each one, so no test sees another's
   * controller or device.
   */
  BBcpBacnetDevice controller;
  BBcpBacnetNumericWritable setpoint;
  SimDevice device;

  @BeforeEach
  void start() throws Exception
  {
    TestStation.start("bacnetComponents");
    controller = (BBcpBacnetDevice)BOrd.make("slot:/Drivers/BacnetNetwork/Controller").get(Sys.getStation());
    // The proxies have to be processed before the next line can resolve the Setpoint ord.
    controller.getBcpParameters().processAndVerifyProxies(BCreatePointsParameters.makeNoLog());
    setpoint = (BBcpBacnetNumericWritable)BOrd.make("slot:/Drivers/BacnetNetwork/Controller/points/Setpoints/Setpoint").get(Sys.getStation());
    // Looks up the simulated device that the tests read and change directly, to check what reached
    // the device.
    device = SimNet.findByInstance(1001);
  }

  /** The BCP proxies of REST-model devices are polled; one more proxy joins the set, the cycle time is no pause. */
  @Test
  void pollServicePollsRestDevices() throws Exception
  {
    // Switching the model type is what makes the poll service take this controller; before that, a
    // normal poll counts nothing.
    controller.getBcpParameters().setModelType("0011223344550307");
    BBcpPollServiceOnCOV service = new BBcpPollServiceOnCOV();
    Sys.getStation().add("PollService", service);
    service.poll(BPollFrequency.normal);
    // The normal-frequency poll adds no polls.
    assertEquals(0, service.getTotalPolls());
    service.setCycleTime(BRelTime.makeSeconds(5));
    service.poll(BPollFrequency.fast);
    assertEquals(3, service.getTotalPolls()); // priority array, relinquish default, present value of the setpoint
    // The cycle time reported after a fast poll stays well under the configured 5 seconds.
    assertTrue(service.getCycleTime().getMillis() < 2000, service.getCycleTime().toString());

    BBcpBacnetNumericWritable other = new BBcpBacnetNumericWritable();
    BBcpBacnetNumericProxyExt ext = new BBcpBacnetNumericProxyExt();
    ext.setObjectId(BBacnetObjectIdentifier.make(0, 0)); // hash 0: the set keeps its hash, not its size
    ext.setTuningPolicyName("BcpFast");
    other.setProxyExt(ext);
    // The new proxy is tuned with BcpFast, so it should join the fast poll set.
    controller.getPoints().add("Other", other);
    service.poll(BPollFrequency.normal);
    service.poll(BPollFrequency.fast);
    // With one proxy added, the expected count moves from 3 to 4.
    assertEquals(4, service.getTotalPolls());
    service.resetStatistics();
    assertEquals(0, service.getTotalPolls());
  }

  /**
   * Renders the statistics' spy page to a string and pulls the number from the first table row
   * whose label cell is `tag`. For example, a row "<td>write</td><td>1</td>" gives 1. It returns
   * -1 when no row matches. The tag is placed in the regex as is, so it must not contain regex
   * metacharacters; the tags used here are plain words.
   */
  static int count(BBcpPointStatistics stats, String tag) throws Exception
  {
    StringWriter w = new StringWriter();
    stats.spy(new SpyWriter(w));
    Matcher m = Pattern.compile("<td>" + tag + "</td><td>(\\d+)</td>").matcher(w.toString());
    return m.find() ? Integer.parseInt(m.group(1)) : -1;
  }

  /** A statistics run attaches the BCP writables and counts their reads and writes. */
  @Test
  void pointStatisticsCount() throws Exception
  {
    BBcpPointStatistics stats = new BBcpPointStatistics();
    Sys.getStation().add("Statistics", stats);
    stats.startStatistics();
    // Attaching runs in the background; the Setpoint is expected to be the only point attached.
    waitFor(() -> stats.getNbPoints() == 1);
    BNumericOverride o = new BNumericOverride();
    o.setValue(25);
    // The override is what produces the one write counted below.
    setpoint.invoke(BNumericWritable.override, o, null);
    // `count` throws a checked exception, which the lambda cannot pass on, so any failure reads as
    // "not yet" and `waitFor` keeps polling.
    waitFor(() -> { try { return count(stats, "readPriorityArray") > 0 && count(stats, "updateCommandable") > 0; } catch (Exception e) { return false; } });
    assertEquals(1, count(stats, "write"));
    assertTrue(count(stats, "readOk") > 0 && count(stats, "readRelinquish") > 0);
    assertEquals(0, count(stats, "writeFail"));
    stats.stopStatistics();
    // Stopping also detaches in the background, so the point count is awaited before checking the
    // running flag.
    waitFor(() -> stats.getNbPoints() == 0);
    assertFalse(stats.getStatisticsRunning());
    assertTrue(stats.getPeriod().getMillis() >= 0);
  }

  /** A new string point is read at once, writes go to the device, an unknown object or no device is a mapping error. */
  @Test
  void stringPointReadsAndWrites() throws Exception
  {
    BBacnetStringPoint point = new BBacnetStringPoint();
    point.setObjectType(BBacnetObjectType.analogValue);
    point.setObjectInstance(1);
    point.setPropertyId(BBacnetPropertyIdentifier.description);
    controller.getPoints().add("Description", point);
    // No explicit read is issued, so the point must read as soon as it is added under the
    // controller.
    waitFor(() -> point.getPropertyValue().equals("Room temperature setpoint"));
    point.writeBacnetPoint(BString.make("North room"));
    // Both sides are checked: the text on the simulated device's object, and the point's own value
    // after it reads back.
    waitFor(() -> "North room".equals(device.getObject(2, 1).get(28).toString()) && point.getPropertyValue().equals("North room"));
    assertEquals("", point.getErrorCause());

    // Instance 9 is not on the simulated device, so the explicit read must end in a mapping error.
    point.setObjectInstance(9);
    point.readBacnetPoint();
    waitFor(() -> point.getMappingError());
    assertEquals("Mapping error:Unknown Bacnet object", point.getErrorCause());

    BBacnetStringPoint loose = new BBacnetStringPoint();
    Sys.getStation().add("Loose", loose);
    // A point outside any device's tree gets its error at once on being added, with no read or
    // wait.
    assertEquals("Mapping error:BacnetDevice not found in this component tree", loose.getErrorCause());
  }

  /** The trend log mix-in joins the history imports, reads the trend log's description, follows the write setting. */
  @Test
  void trendLogMixInOnHistoryImports() throws Exception
  {
    // Creates the trend log object on the simulated device with two properties; `set` chains on
    // the returned object.
    device.addObject(20, 1, "Log").set(28, BString.make("Room temperature log")).set(141, BBacnetUnsigned.make(12));
    BBacnetHistoryImport history = new BBacnetHistoryImport();
    history.set(BBacnetHistoryImport.objectId, BBacnetObjectIdentifier.make(20, 1));
    controller.getTrendLogs().add("Log", history);
    BBacnetPointSettings settings = BBcpService.getBacnetSettingsInstance().getPointSettings();
    // Turning the setting on adds the mix-in to the history import that already exists, which the
    // next line relies on.
    settings.setEnableTrendLogImportMixIn(true);
    BBacnetTrendLogImportMixIn mixIn = (BBacnetTrendLogImportMixIn)history.getMixIn(BBacnetTrendLogImportMixIn.TYPE);
    assertNotNull(mixIn);
    // The write action stays hidden until writes are enabled further down.
    assertTrue(Flags.isHidden(mixIn, BBacnetStringPoint.writeBacnetPoint));
    // The mix-in's value is refreshed through the history's execution, so each wait attempt
    // executes it again.
    waitFor(() -> { history.execute(); return mixIn.getPropertyValue().equals("Room temperature log"); });
    device.getObject(20, 1).set(28, BString.make("Log of room 12"));
    waitFor(() -> { history.execute(); return mixIn.getPropertyValue().equals("Log of room 12"); });

    settings.setEnableWrite(true);
    // Unhiding follows the setting asynchronously, unlike the removal checked at the end, which is
    // asserted straight away.
    waitFor(() -> !Flags.isHidden(mixIn, BBacnetStringPoint.writeBacnetPoint));
    settings.setEnableTrendLogImportMixIn(false);
    assertNull(history.getMixIn(BBacnetTrendLogImportMixIn.TYPE));
  }
}
