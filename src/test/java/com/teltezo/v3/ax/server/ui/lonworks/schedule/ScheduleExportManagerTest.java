/*
 * Drives the schedule export manager end to end in a started test station: it loads the manager on
 * a LonWorks device's schedule extension, runs discovery, adds the discovered "Occupied" schedule
 * and then issues New, checking the extension's exports after each step. The steps run in this
 * order because each uses state the previous one left behind: the learn table filled by discovery,
 * then the row selection read by add.
 */
package com.teltezo.v3.ax.server.ui.lonworks.schedule;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.teltezo.v3.ax.server.TestStation;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpLonworksDevice;
import com.teltezo.v3.ax.server.devices.lonworks.schedule.BBcpAbstractLonScheduleExport;
import com.teltezo.v3.ax.server.devices.lonworks.schedule.BBcpLonScheduleDeviceExt;
import com.teltezo.v3.ax.server.devices.lonworks.schedule.BBcpLonScheduleExport;
import com.teltezo.v3.ax.server.devices.lonworks.schedule.BDiscoverySchedule;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrLearn;

class ScheduleExportManagerTest
{
  /**
   * The manager registered on the schedule device ext discovers the device's calendar and schedule units,
   * adds a schedule export for a discovered schedule; New makes a schedule export too.
   */
  @Test
  void discoversAndAddsScheduleExport() throws Exception
  {
    TestStation.start("wbSchedules");
    BBcpLonworksDevice device = (BBcpLonworksDevice)BOrd.make("station:|slot:/Drivers/LonNetwork/LonController").get();
    BBcpLonScheduleDeviceExt ext = device.getSchedules();
    // The manager is built from the first agent type listed for the extension, so the next
    // assertion checks which manager is listed first.
    BAbstractManager m = (BAbstractManager)Sys.getType(ext.getAgents(null).list()[0]).getInstance();
    assertTrue(m instanceof BBcpLonScheduleExportManager);
    m.loadValue(ext);
    MgrLearn learn = m.getLearn();
    m.getController().discover.invoke();
    // Polls up to 200 times at 50 ms (about 10 s) until the discovery job exists and is complete;
    // on timeout it falls through, and the row search below may then find nothing.
    for (int i = 0; i < 200 && (learn.getJob() == null || !learn.getJob().getJobState().isComplete()); i++) Thread.sleep(50);
    int row = -1;
    // Keeps the last row whose discovered object is named Occupied; if none matches, row stays -1.
    for (int r = 0; r < learn.getRowCount(); r++) if (((BDiscoverySchedule)learn.getSubject(r)).getObjectName().equals("Occupied")) row = r;
    learn.getTable().getSelection().select(row);
    m.getController().add.invoke();
    BBcpAbstractLonScheduleExport[] exports = ext.getChildren(BBcpAbstractLonScheduleExport.class);
    assertEquals(1, exports.length);
    assertTrue(exports[0] instanceof BBcpLonScheduleExport);
    assertEquals("Occupied", exports[0].getName());
    assertEquals("schedule", exports[0].getObjectType());
    // The export carries the discovered object's type and instance (here schedule 1), not just its
    // name.
    assertEquals(1, exports[0].getObjectInstance());

    // New adds a second export without using a discovery row; the test expects it at index 1,
    // after the one just added.
    m.getController().newCommand.invoke();
    exports = ext.getChildren(BBcpAbstractLonScheduleExport.class);
    assertEquals(2, exports.length);
    assertTrue(exports[1] instanceof BBcpLonScheduleExport);
  }
}
