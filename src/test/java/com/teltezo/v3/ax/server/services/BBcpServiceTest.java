/*
 * Tests the BCP service at station level: a started station answers GetServerInfo over the BCP
 * port, install templates are copied into ^Bcp/system, a newer station copy of buildInfo.xml is
 * kept and faults the service, and a low port faults it until a valid port is set. Each test
 * starts its own named station. The network checks use a `BcpTestClient` on `TestStation.port()`.
 */
package com.teltezo.v3.ax.server.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.teltezo.v3.ax.server.BcpTestClient;
import com.teltezo.v3.ax.server.TestStation;
import com.teltezo.v3.ax.server.enums.BBcpEnumDatabaseServiceIdentifier;
import com.teltezo.v3.ax.server.enums.BBcpEnumDatabaseType;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.enums.BBcpEnumServiceFieldBus;

import javax.baja.io.ByteBuffer;
import javax.baja.status.BStatus;
import javax.baja.sys.BStation;

/**
 * Each test starts its own station, so no state is shared between tests.
 */
class BBcpServiceTest
{
  /** The started station's server answers GetServerInfo. */
  @Test
  void startedServerAnswersGetServerInfo() throws Exception
  {
    BStation station = TestStation.start("serverInfo");
    BBcpService service = BBcpService.getInstance();
    assertEquals(BStatus.ok, service.getStatus());
    try (BcpTestClient client = new BcpTestClient(TestStation.port()))
    {
      // The fields of the reply are read in a fixed order; each read advances the buffer, so
      // skipping or reordering a read shifts every later value.
      ByteBuffer r = client.database(BBcpEnumDatabaseServiceIdentifier.getServerInfo);
      assertEquals(BBcpEnumErrorCode.ok, client.error());
      assertEquals(BBcpEnumDatabaseType.NiagaraAx, BcpTestClient.read(r, BBcpEnumDatabaseType.class));
      // Reads past a string field that is not checked.
      BcpTestClient.string(r);
      Object[] buses = BcpTestClient.array(r, BBcpEnumServiceFieldBus.class);
      // The server reports two field buses.
      assertEquals(2, buses.length);
      assertEquals("3.7", BcpTestClient.string(r));
      assertEquals("3.0", BcpTestClient.string(r));
      assertEquals("", BcpTestClient.string(r));
      assertEquals("4.1.2", BcpTestClient.string(r));
      // The station and service handles close the reply and must match the objects started above.
      assertEquals(station.getHandle(), BcpTestClient.string(r));
      assertEquals(service.getHandle(), BcpTestClient.string(r));
      assertEquals(1, BcpTestClient.integer(r));
    }
  }

  /** The install files are copied into ^Bcp/system; a newer station copy is kept and faults the service. */
  @Test
  void templatesCopiedAndNewerStationCopyFaults() throws Exception
  {
    TestStation.start("templates");
    File buildInfo = new File(TestStation.home(), "Bcp/system/buildInfo.xml");
    // The copied buildInfo.xml carries the same version string that GetServerInfo reports.
    assertTrue(new String(Files.readAllBytes(buildInfo.toPath()), StandardCharsets.UTF_8).contains("4.1.2"));
    assertTrue(new File(TestStation.home(), "Bcp/system/globalSettings.xml").isFile());
    assertEquals(BStatus.ok, BBcpService.getInstance().getStatus());

    String newer = "<BuildInfo><DataVersion>9.0</DataVersion></BuildInfo>";
    // Writes a higher data version into the station copy, then restarts, so initialization finds
    // the station copy newer than the install files.
    Files.write(buildInfo.toPath(), newer.getBytes(StandardCharsets.UTF_8));
    TestStation.restart();
    BBcpService service = BBcpService.getInstance();
    assertTrue(service.getStatus().isFault());
    assertEquals(service.lex.getText("service.initTemplateFilesError"), service.getFaultCause());
    // The newer file is left unchanged rather than overwritten by the install copy.
    assertEquals(newer, new String(Files.readAllBytes(buildInfo.toPath()), StandardCharsets.UTF_8));
  }

  /** A port of 1024 or lower stops the server and faults the service until a valid port is set. */
  @Test
  void lowPortStopsServerAndFaults() throws Exception
  {
    TestStation.start("port");
    BBcpService service = BBcpService.getInstance();
    // 1024 is the boundary and is itself invalid, which faults the service at once.
    service.setPort(1024);
    assertTrue(service.getStatus().isFault());
    assertEquals(service.lex.getText("service.portInvalid"), service.getFaultCause());
    service.setPort(TestStation.port());
    assertEquals(BStatus.ok, service.getStatus());
    // Connecting again proves that the server restarted on the restored port, not just that the
    // status was cleared.
    try (BcpTestClient client = new BcpTestClient(TestStation.port()))
    {
      client.database(BBcpEnumDatabaseServiceIdentifier.getServerInfo);
      assertEquals(BBcpEnumErrorCode.ok, client.error());
    }
  }
}
