package com.teltezo.v3.ax.server.devices.lonworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.teltezo.v3.ax.server.TestStation;

import javax.baja.lonworks.datatypes.BProgramId;
import javax.baja.lonworks.londata.BLonData;
import javax.baja.naming.BOrd;

/** LonWorks type definitions and the device following its program id. */
class LonTypesTest
{
  @BeforeEach
  void start() throws Exception
  {
    TestStation.start("lonTypes");
    device = (BBcpLonworksDevice)BOrd.make("station:|slot:/Drivers/LonNetwork/LonController").get();
  }

  /** Standard, user and weather types; a missing Standard.drf is rebuilt from the module's copy under its own name. */
  @Test
  void typesFromDrfFiles() throws Exception
  {
    File standard = new File(TestStation.home(), "Bcp/system/lonworks/drf/Standard.drf");
    standard.delete();
    new DrfType.CloseDrfsTimerTask().run();
    BProgramId pid = device.getDeviceData().getProgramId();
    BLonData maxSendTime = DrfType.getCpLonData(null, 0, 49, pid);
    assertNotNull(maxSendTime.getProperty("timeSec"));
    assertTrue(standard.length() > 0);

    assertNotNull(DrfType.getNvLonData(null, 3, 2, pid).getProperty("numVariable1"));
    assertNotNull(DrfType.getNvLonData(DrfType.pidFromString("800083040A000000"), 4, 62, BProgramId.DEFAULT).getProperty("dewPoint"));
    assertEquals("{lmos,ncis}", BCreateComponentsBits.make(BCreateComponentsBits.LMOS | BCreateComponentsBits.NCIS).toString(null));
  }

  /** A new program id re-initialises the device from the templates of that id; without templates it stays uninitialised and refuses a trim. */
  @Test
  void programIdChangeReinitialises() throws Exception
  {
    BProgramId pid = device.getDeviceData().getProgramId();
    device.getDeviceData().setProgramId(DrfType.pidFromString("9FFFFF0A01040499"));
    assertFalse(device.getBcpParameters().getInitialized());
    assertNull(device.get("Controller"));
    assertTrue(assertThrows(RuntimeException.class, () -> device.trim()).getMessage().contains("notInitialized"));
    device.getDeviceData().setProgramId(pid);
    assertTrue(device.getBcpParameters().getInitialized());
    TestStation.waitFor(() -> device.get("Controller") != null);
  }

  BBcpLonworksDevice device;
}
