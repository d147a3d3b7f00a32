/*
 * Checks the weather export on both drivers of a test station. Before each test, a weather report
 * with temperature 12.5 and state rain is put under Services as Weather, and an export placed
 * under the LonWorks or BACnet network is then pointed at it. The LonWorks test reads values back
 * from the export's pseudo network variables and from the bound node. The BACnet test captures the
 * private transfer that the simulated controller receives and decodes fields from it. In both
 * tests the report path is set last, after the binding or network number, and the assertions then
 * wait for the data to arrive.
 */
package com.teltezo.v3.ax.server.weather;

import static com.teltezo.v3.ax.server.TestStation.waitFor;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.teltezo.v3.ax.server.TestStation;
import com.tridium.lonworks.local.BPseudoNV;

import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.londata.BLonPrimitive;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.weather.BWeatherReport;
import javax.baja.weather.BWeatherState;

import standin.bacnet.SimDevice;
import standin.bacnet.SimNet;
import standin.lonworks.LonStandInDevice;

/** The weather export on both networks: LonWorks pseudo-nvs and the BACnet private transfer. */
class BcpWeatherExportTest
{
  @BeforeEach
  void start() throws Exception
  {
    TestStation.start("weatherExport");
    report = new BWeatherReport();
    report.getCurrent().getTemp().setValue(12.5);
    report.getCurrent().getTemp().setStatus(BStatus.ok);
    // The state goes in as a status enum; both tests compare against the rain ordinal.
    report.getCurrent().set("state", new BStatusEnum(BWeatherState.rain));
    ((BComponent)Sys.getStation().get("Services")).add("Weather", report);
  }

  /** The pseudo-nvs take the report's values; a bound one is sent to the nodes bound to its selector. */
  @Test
  void lonExportWritesPseudoNvs() throws Exception
  {
    BLonNetwork lon = (BLonNetwork)BOrd.make("station:|slot:/Drivers/LonNetwork").get();
    LonStandInDevice node = lon.lonComm().channel().getDevices()[0];
    BBcpWeatherExport export = new BBcpWeatherExport();
    lon.add("WeatherExport", export);
    BPseudoNV current = (BPseudoNV)export.get("nvoCurrWeathCond");
    assertNotNull(export.get("nvoWeathForecast6"));
    // Giving the export's output nv and the node's nv 0 the same selector, 0x100, is what binds
    // them, so the node receives the export's updates.
    current.getNvConfigData().setSelector(0x100);
    current.getNvConfigData().setAddrIndex(0);
    // The node's config is read, changed and written back, so its other fields keep their values.
    javax.baja.lonworks.datatypes.BNvConfigData input = node.queryNvConfig(0);
    input.setSelector(0x100);
    node.updateNvConfig(0, input);

    export.setWeatherReportPath(BOrd.make("station:|slot:/Services/Weather"));
    // Waits until the first byte of the node's nv 0 turns non-zero, which is taken as the arrival
    // of an update.
    waitFor(() -> node.getNvValue(0)[0] != 0);
    assertEquals(12.5, ((BLonPrimitive)current.get("temperature")).getDataAsDouble(), 0.001);
    assertEquals(BWeatherState.rain.getOrdinal(), ((javax.baja.lonworks.londata.BLonEnum)current.get("weatherSummary")).getEnum().getOrdinal());
    // The node holds 3 bytes for nv 0, so only the first 3 of the export's network bytes are
    // compared; the lengths must match for the assertion to pass.
    assertArrayEquals(Arrays.copyOf(current.toNetBytes(), 3), node.getNvValue(0));
  }

  /** The 245-byte report goes out as UnconfirmedPrivateTransfer service 23 to the export's network number. */
  @Test
  void bacnetExportSendsPrivateTransfer() throws Exception
  {
    AtomicReference<byte[]> received = new AtomicReference<>();
    SimDevice controller = SimNet.devices().get(0);
    // The handler records the payload of service 23 and returns null as its result.
    controller.onPrivateTransfer(23, b -> { received.set(b); return null; });
    BBcpWeatherExport export = new BBcpWeatherExport();
    ((BComponent)BOrd.make("station:|slot:/Drivers/BacnetNetwork").get()).add("WeatherExport", export);
    ((BBcpBacnetExportType)export.get("exportType")).setNetworkNumber(controller.getNetworkNumber());
    export.setWeatherReportPath(BOrd.make("station:|slot:/Services/Weather"));
    waitFor(() -> received.get() != null);
    byte[] sent = received.get();
    // The payload is a 2-byte prefix followed by the 245-byte report.
    assertEquals(2 + 245, sent.length);
    // The report's numbers are little-endian. ByteBuffer.wrap with an offset only sets the
    // position, and absolute indexes still count from the array start, so getFloat(2 + 12) reads
    // payload bytes 14 to 17, that is, report bytes 12 to 15.
    java.nio.ByteBuffer current = java.nio.ByteBuffer.wrap(sent, 2, 245).order(java.nio.ByteOrder.LITTLE_ENDIAN);
    assertEquals(12.5f, current.getFloat(2 + 12));
    // The weather state is a single byte at report offset 16, which is payload byte 18.
    assertEquals(BWeatherState.rain.getOrdinal(), sent[2 + 16]);
  }

  BWeatherReport report;
}
