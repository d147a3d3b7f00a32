/*
 * Checks that starting the test station registers two BCP connection listeners and that stopping
 * it removes them. It also checks that a device's private transfer makes the controller read an
 * exported schedule. The test mounts a numeric weekly schedule and a calendar, links each to a
 * schedule export under the controller, and gives the simulated device matching objects. It then
 * sends two updates and checks that the station copies show the device's times and date.
 */
package com.teltezo.v3.ax.server.stack.bacnet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.teltezo.v3.ax.server.TestStation;
import com.teltezo.v3.ax.server.stack.BcpConnectionListeners;
import com.tridium.bacnet.asn.AsnOutputStream;
import com.tridium.bacnet.schedule.BBacnetScheduleExport;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.datatypes.BBacnetDate;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetTime;
import javax.baja.naming.BOrd;
import javax.baja.schedule.BCalendarSchedule;
import javax.baja.schedule.BDateSchedule;
import javax.baja.schedule.BNumericSchedule;
import javax.baja.schedule.BTimeSchedule;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.sys.BComponent;
import javax.baja.sys.BWeekday;
import javax.baja.sys.Sys;

import standin.bacnet.SimDevice;
import standin.bacnet.SimNet;

/** The network's schedule listeners of the BCP vendors, and a device's schedule update by private transfer. */
class BcpBacnetListenerTest
{
  /**
   * Builds the private-transfer payload as one octet string of two bytes, kind then index, each
   * cast to a byte so only its low eight bits are kept; kind 0 is sent before the weekly times are
   * checked, kind 1 before the holiday date.
   */
  static byte[] scheduleUpdate(int kind, int index)
  {
    AsnOutputStream out = new AsnOutputStream();
    out.writeOctetString(new byte[] { (byte)kind, (byte)index });
    return out.toByteArray();
  }

  static BBacnetScheduleExport export(BBacnetDevice controller, String name, BComponent schedule, BBacnetObjectIdentifier id)
  {
    // Mounting the schedule first puts it in the station, so the supervisor ord read below refers
    // to a mounted component.
    Sys.getStation().add(name, schedule);
    BBacnetScheduleExport export = new BBacnetScheduleExport();
    export.set(BBacnetScheduleExport.objectId, id);
    export.set(BBacnetScheduleExport.supervisorOrd, schedule.getHandleOrd());
    controller.getSchedules().add(name, export);
    return export;
  }

  @Test
  void scheduleUpdateReadsTheExport() throws Exception
  {
    TestStation.start("scheduleUpdate");
    assertNotNull(BcpConnectionListeners.getInstance().get("bac_364_18"));
    assertNotNull(BcpConnectionListeners.getInstance().get("bac_364_30"));

    BBacnetDevice controller = (BBacnetDevice)BOrd.make("slot:/Drivers/BacnetNetwork/Controller").get(Sys.getStation());
    BWeeklySchedule week = new BNumericSchedule();
    export(controller, "Occupation", week, BBacnetObjectIdentifier.make(17, 1));
    BCalendarSchedule holidays = new BCalendarSchedule();
    export(controller, "Holidays", holidays, BBacnetObjectIdentifier.make(6, 1));

    SimDevice device = SimNet.findByInstance(1001);
    // Seven encoded days, one per array element, each holding the same list: 8:00 starts value 22
    // and 18:00 ends it with null, so Monday later reads start hour 8 and finish hour 18.
    byte[][] days = new byte[7][];
    for (int d = 0; d < 7; d++)
    {
      AsnOutputStream day = new AsnOutputStream();
      day.writeOpeningTag(0);
      day.writeTime(BBacnetTime.make(8, 0, 0, 0));
      day.writeReal(22f);
      day.writeTime(BBacnetTime.make(18, 0, 0, 0));
      day.writeNull();
      day.writeClosingTag(0);
      days[d] = day.toByteArray();
    }
    device.addObject(17, 1, "Occupation").setArrayEncoded(123, days);
    AsnOutputStream dates = new AsnOutputStream();
    dates.writeDate(0, BBacnetDate.make(126, 12, 25, 255));
    device.addObject(6, 1, "Holidays").setEncoded(23, dates.toByteArray());

    // The update sent with false is not awaited here; the loop below polls Monday every 100 ms for
    // at most 50 rounds, about 5 s, until times appear.
    device.sendPrivateTransfer(24, scheduleUpdate(0, 0), false);
    for (int i = 0; i < 50 && week.get(BWeekday.monday).getTimesInOrder().length == 0; i++) Thread.sleep(100);
    BTimeSchedule monday = week.get(BWeekday.monday).getTimesInOrder()[0];
    assertEquals(8, monday.getStart().getHour());
    assertEquals(18, monday.getFinish().getHour());

    // Sent with true and checked with no polling, so the test relies on the holiday list being
    // filled once this call returns; day 25 comes from the date written above.
    device.sendPrivateTransfer(24, scheduleUpdate(1, 0), true);
    assertEquals(25, holidays.getChildren(BDateSchedule.class)[0].getDay());

    Sys.stopStation();
    assertNull(BcpConnectionListeners.getInstance().get("bac_364_18"));
    assertNull(BcpConnectionListeners.getInstance().get("bac_364_30"));
  }
}
