/*
 * Checks the schedule extension of a LonWorks device end to end: parameters read from the device,
 * discovery, creation of exports and linked supervisor schedules, writes and reads of units in
 * file 3 of the node, deletion of unused units, both codec versions, a test mode backed by a file,
 * and the network's message listener. Offsets in the assertions follow the parameters asserted in
 * scheduleParametersFromTheXdi: calendar units are 90 bytes from offset 0, so calendar n starts at
 * (n - 1) * 90, and schedule units are 579 bytes from offset 360, so schedule n starts at 360 + (n
 * - 1) * 579. The helpers at the end turn days and weeks into text, so schedules are compared as
 * strings.
 */
package com.teltezo.v3.ax.server.devices.lonworks.schedule;

import static com.teltezo.v3.ax.server.TestStation.waitFor;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.teltezo.v3.ax.server.TestStation;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpLonworksDevice;
import com.teltezo.v3.ax.server.network.lonworks.BBcpLonNetwork;
import com.teltezo.v3.ax.server.stack.BcpConnectionListeners;

import javax.baja.control.trigger.BIntervalTriggerMode;
import javax.baja.driver.util.BDescriptorState;
import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.schedule.BCalendarSchedule;
import javax.baja.schedule.BCustomSchedule;
import javax.baja.schedule.BDailySchedule;
import javax.baja.schedule.BDateRangeSchedule;
import javax.baja.schedule.BDateSchedule;
import javax.baja.schedule.BDaySchedule;
import javax.baja.schedule.BEnumSchedule;
import javax.baja.schedule.BScheduleReference;
import javax.baja.schedule.BTimeSchedule;
import javax.baja.schedule.BWeekAndDaySchedule;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BTime;
import javax.baja.sys.BWeekday;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.util.Lexicon;

import standin.lonworks.LonStandInDevice;

/**
 * LonWorks schedules and calendars on the example's LonController, whose stand-in node holds the schedule file (file 3,
 * geometry from the SCHEDULE element of its .xdi), and the version 0 and 4 codecs through the extension's own write and read.
 */
class LonSchedulesTest
{
  /**
   * Loads a fresh station for every test and caches the network, device, schedule extension and
   * the node behind the device.
   */
  @BeforeEach
  void start() throws Exception
  {
    TestStation.start("lonSchedules");
    network = (BBcpLonNetwork)BOrd.make("station:|slot:/Drivers/LonNetwork").get();
    device = (BBcpLonworksDevice)network.get("LonController");
    ext = device.getSchedules();
    node = device.lonComm().node(device.getNeuronIdAddress());
  }

  /** The geometry of the schedule file comes from the device's .xdi, and the extension is shown. */
  @Test
  void scheduleParametersFromTheXdi()
  {
    BScheduleParams p = ext.getDeviceParameters();
    // Expected values follow getter order: calendar count, offset, unit size and entry count; then
    // schedule count, offset, unit size, special event count, daily and special event time-value
    // counts; and finally the file index.
    assertArrayEquals(new int[] { 4, 0, 90, 10, 8, 360, 579, 4, 6, 4, 3 }, new int[] { p.getCal_nb(), p.getCal_offset(), p.getCal_unitSize(),
      p.getCal_CalendarEntry_nb(), p.getSch_nb(), p.getSch_offset(), p.getSch_unitSize(), p.getSch_SpecialEvent_nb(),
      p.getSch_DailySchedule_TimeValue_nb(), p.getSch_SpecialEvent_TimeValue_nb(), p.getFileIndex() });
    assertEquals(0, device.getFlags(device.getSlot("schedules")) & 4);
  }

  /** The discovery job lists every calendar and schedule unit, used ones with their type. */
  @Test
  void discoveryListsCalendarsAndSchedules() throws Exception
  {
    // The action returns an ord, which is resolved to reach the job itself.
    BJob job = (BJob)((BOrd)ext.invoke(BBcpLonScheduleDeviceExt.submitScheduleDiscoveryJob, null, null)).get();
    waitFor(() -> job.getJobState().isComplete());
    assertEquals(BJobState.success, job.getJobState());
    List<String> found = new ArrayList<>();
    for (BDiscoverySchedule d : job.getChildren(BDiscoverySchedule.class))
      found.add(d.getObjectName() + " " + d.getObjectType() + " " + d.getObjectInstance() + " " + d.getDataType() + " " + d.getScheduleType());
    // Unused units carry an empty data type and schedule type, so their entries end in two spaces.
    assertEquals(Arrays.asList("Holidays calendar 1 Character String schedule:CalendarSchedule", "Calendar_2 calendar 2  ",
      "Calendar_3 calendar 3  ", "Calendar_4 calendar 4  ", "Occupied schedule 1 BOOLEAN schedule:BooleanSchedule",
      "OccupancyMode schedule 2 ENUMERATED schedule:EnumSchedule", "Schedule_3 schedule 3  ", "Schedule_4 schedule 4  ",
      "Schedule_5 schedule 5  ", "Schedule_6 schedule 6  ", "Schedule_7 schedule 7  ", "Schedule_8 schedule 8  "), found);
  }

  /** createSchedules makes an export and a linked supervisor for each used unit, once. */
  @Test
  void createSchedulesMakesLinkedSupervisors() throws Exception
  {
    // Three units are in use (one calendar and two schedules), so three exports result.
    createSchedules();
    BCalendarSchedule cal = (BCalendarSchedule)device.get("Calendar_1");
    // The calendar unit decodes into one date, one date range and one week-and-day, in that order.
    assertEquals(Arrays.asList("BDateSchedule", "BDateRangeSchedule", "BWeekAndDaySchedule"), classes(cal.getChildren(BAbstractSchedule.class)));
    BBooleanSchedule occupied = (BBooleanSchedule)device.get("Schedule_1");
    assertEquals("08:00-17:00=true", day(occupied.get(BWeekday.monday)));
    assertEquals("", day(occupied.get(BWeekday.sunday)));
    // The first special event of Occupied refers to the calendar, and resolving that reference
    // gives the same component.
    BScheduleReference ref = (BScheduleReference)occupied.getSpecialEventsChildren()[0].getDays();
    assertEquals(cal, ref.getRef().get(cal));
    assertEquals("06:30-18:00=0,18:00-22:00=3", day(((BEnumSchedule)device.get("Schedule_2")).get(BWeekday.friday)));

    BBcpLonScheduleExport export = export("Occupied");
    assertEquals(occupied.getSlotPathOrd(), export.getSupervisorOrd());
    assertEquals("BOOLEAN", export.getDataType());
    assertTrue(export.get("LinkUpdate") != null);
    // Invoking createSchedules a second time still leaves three exports.
    ext.invoke(BBcpLonScheduleDeviceExt.createSchedules, null, null);
    assertEquals(3, ext.getChildren(BBcpAbstractLonScheduleExport.class).length);
  }

  /** Dump copies the first 31420 bytes of the schedule file to deviceDump.bin. */
  @Test
  void dumpWritesTheDeviceFile() throws Exception
  {
    ext.invoke(BBcpLonScheduleDeviceExt.dump, null, null);
    assertArrayEquals(node.getFile(3), Files.readAllBytes(new File(TestStation.home(), "deviceDump.bin").toPath()));
  }

  /** A change to a supervisor reaches the device unit and reads back equal; exports also run hourly. */
  @Test
  void changedSupervisorIsWrittenAndReadBackEqual() throws Exception
  {
    createSchedules();
    BBooleanSchedule occupied = (BBooleanSchedule)device.get("Schedule_1");
    // Only the supervisor is changed here; the link to its export carries the change to the device
    // without any explicit write.
    occupied.get(BWeekday.monday).getTimesInOrder()[0].setFinish(BTime.make(18, 30, 0));
    // Polls the second byte at 360 + 8 + 18 in schedule unit 1 until it reads 30, and also waits
    // for the export to go idle so the read below sees a finished write.
    waitFor(() -> node.readFile(3, 360 + 8 + 18, 2)[1] == 30 && export("Occupied").getState() == BDescriptorState.idle);
    // readRemote decodes the unit again, and the comparison goes through week, so every day, the
    // range, the events and the default must all match.
    assertEquals(week(occupied), week((BWeeklySchedule)ext.readRemote(export("Occupied"))));
    // The export's execution time is an interval trigger of one hour.
    assertEquals(BRelTime.makeHours(1), ((BIntervalTriggerMode)export("Occupied").getExecutionTime().getTriggerMode()).getInterval());
  }

  /** An export without an instance writes nothing but returns to idle, so a later execute still runs. */
  @Test
  void executeWithoutInstanceReturnsToIdle() throws Exception
  {
    createSchedules();
    BBooleanSchedule occupied = (BBooleanSchedule)device.get("Schedule_1");
    // This export has no object instance, so the write triggered by the change below has no unit
    // to target.
    BBcpLonScheduleExport export = new BBcpLonScheduleExport();
    ext.add("NoInstance", export);
    export.setSupervisorOrd(occupied.getSlotPathOrd());
    occupied.get(BWeekday.monday).getTimesInOrder()[0].setFinish(BTime.make(18, 0, 0));
    // A non-null last attempt shows a write was tried, and idle shows it did not stay busy, which
    // the execute below needs.
    waitFor(() -> !export.getLastAttempt().isNull() && export.getState() == BDescriptorState.idle);
    // With instance 4 set, execute writes schedule unit 4 at 360 + 3 * 579, and the wait ends once
    // the byte there reads 18.
    export.setObjectInstance(4);
    export.invoke(BBcpAbstractLonScheduleExport.execute, null, null);
    waitFor(() -> node.readFile(3, 360 + 3 * 579 + 8 + 18, 1)[0] == 18);
  }

  /** A supervisor of the wrong type is refused (message from the lexicon); a right one sets data type and link, and is read when empty. */
  @Test
  void supervisorOrdChecksTypeAndReadsWhenEmpty() throws Exception
  {
    BEnumSchedule mode = new BEnumSchedule();
    device.add("Mode", mode);
    BBcpLonCalendarExport calendar = new BBcpLonCalendarExport();
    ext.add("Cal", calendar);
    // A calendar export refuses an enum schedule: the ord ends up null and setSupervisorOrd on a
    // mounted export does not throw.
    calendar.setSupervisorOrd(mode.getSlotPathOrd());
    assertTrue(calendar.getSupervisorOrd().isNull());
    // Unmounted, the same check surfaces as an exception from a direct call to changed, and its
    // lexicon key resolves in the bcsv3 lexicon.
    BBcpLonCalendarExport unmounted = new BBcpLonCalendarExport();
    unmounted.setSupervisorOrd(mode.getSlotPathOrd());
    LocalizableRuntimeException e = assertThrows(LocalizableRuntimeException.class, () -> unmounted.changed(BBcpAbstractLonScheduleExport.supervisorOrd, null));
    assertEquals("Ord must point towards CalendarSchedule", Lexicon.make("bcsv3").get(e.getLexiconKey()));

    // The instance is set before the ord, so the empty Mode schedule is filled from schedule unit
    // 2, the same unit as Schedule_2.
    BBcpLonScheduleExport export = new BBcpLonScheduleExport();
    export.setObjectInstance(2);
    ext.add("Mode", export);
    export.setSupervisorOrd(mode.getSlotPathOrd());
    assertEquals("ENUMERATED", export.getDataType());
    assertTrue(export.get("LinkUpdate") != null);
    // The expected text is the same one Schedule_2 shows for Friday after createSchedules.
    waitFor(() -> day(mode.get(BWeekday.monday)).equals("06:30-18:00=0,18:00-22:00=3"));
  }

  /** readFromDeviceIfEmpty leaves a filled supervisor alone; readFromDevice takes the device's unit. */
  @Test
  void readFromDeviceTakesTheDeviceUnit() throws Exception
  {
    createSchedules();
    // The 7 written at 360 + 8 + 9 in unit 1 later shows up as Monday's 07:00 start, but only
    // after readFromDevice, because the supervisor is already filled.
    node.writeFile(3, 360 + 8 + 9, new byte[] { 7 });
    BBooleanSchedule occupied = (BBooleanSchedule)device.get("Schedule_1");
    export("Occupied").invoke(BBcpAbstractLonScheduleExport.readFromDeviceIfEmpty, null, null);
    assertEquals("08:00-17:00=true", day(occupied.get(BWeekday.monday)));
    export("Occupied").invoke(BBcpAbstractLonScheduleExport.readFromDevice, null, null);
    waitFor(() -> day(occupied.get(BWeekday.monday)).equals("07:00-17:00=true"));
  }

  /** deleteUnused erases the calendar and schedule units that have no export. */
  @Test
  void deleteUnusedErasesUnitsWithoutExport() throws Exception
  {
    createSchedules();
    // Calendar 2 at offset 90 gets entry bytes and schedule 3 gets zeros, so neither region is
    // already 0xFF before the deletion.
    node.writeFile(3, 90, new byte[] { 0, 126, 1, 1, 4 });
    node.writeFile(3, 360 + 2 * 579, new byte[579]);
    byte[] before = node.getFile(3);
    ext.invoke(BBcpLonScheduleDeviceExt.deleteUnused, null, null);
    byte[] after = node.getFile(3);
    // Calendar 1 (bytes 0 to 89) and schedules 1 and 2 have exports and stay the same byte for
    // byte.
    assertArrayEquals(Arrays.copyOf(before, 90), Arrays.copyOf(after, 90));
    assertArrayEquals(Arrays.copyOfRange(before, 360, 360 + 2 * 579), Arrays.copyOfRange(after, 360, 360 + 2 * 579));
    // Calendars 2 to 4 (bytes 90 to 359) and schedules 3 to 8 have no export and are filled with
    // 0xFF.
    for (int i = 90; i < 360; i++) assertEquals((byte)0xFF, after[i]);
    for (int i = 360 + 2 * 579; i < 360 + 8 * 579; i++) assertEquals((byte)0xFF, after[i]);
  }

  /** After setSupp 0 the hours a day leaves empty are written with the schedule default, after setSupp 4 as NULL (tag 0). */
  @Test
  void setSuppSelectsTheCodecVersion() throws Exception
  {
    createSchedules();
    BTimeSchedule monday = ((BBooleanSchedule)device.get("Schedule_1")).get(BWeekday.monday).getTimesInOrder()[0];
    // The byte at 8 + 4 inside schedule unit 1 holds the tag: 1 after a version 0 write and 0
    // after a version 4 write.
    int mondayMidnightTag = 360 + 8 + 4;
    // setSupp takes the codec version as a BInteger argument.
    ext.invoke(BBcpLonScheduleDeviceExt.setSupp, BInteger.make(0), null);
    monday.setFinish(BTime.make(18, 0, 0));
    // a change stamped in the millisecond of the last write counts as written (versions are times)
    waitFor(() -> node.readFile(3, mondayMidnightTag, 1)[0] == 1 && export("Occupied").getState() == BDescriptorState.idle
      && export("Occupied").getSubordinateVersion().getMillis() < System.currentTimeMillis());
    // The wait above ensures the version 0 write has finished before the version changes.
    ext.invoke(BBcpLonScheduleDeviceExt.setSupp, BInteger.make(4), null);
    monday.setFinish(BTime.make(17, 0, 0));
    waitFor(() -> node.readFile(3, mondayMidnightTag, 1)[0] == 0);
  }

  /** With file index -2 the units go to schedule.bin in the station home, not to the device; a unit read and written back is unchanged. */
  @Test
  void testModeUsesScheduleBin() throws Exception
  {
    createSchedules();
    // Copy of file 3 taken before test mode; this local shadows the device field within the
    // method.
    byte[] device = node.getFile(3);
    // File index -2 sends writes to schedule.bin in the station home instead of the node.
    ext.getDeviceParameters().setFileIndex(-2);
    ext.writeRemote(export("Occupied"));
    byte[] bin = Files.readAllBytes(new File(TestStation.home(), "schedule.bin").toPath());
    // Bytes 360 to 938 are exactly schedule unit 1 (360 + 579 = 939 exclusive).
    assertArrayEquals(Arrays.copyOfRange(device, 360, 939), Arrays.copyOfRange(bin, 360, 939));
    // The node's file 3 is untouched by the write in test mode.
    assertArrayEquals(device, node.getFile(3));
    assertEquals("08:00-17:00=true", day(((BWeeklySchedule)ext.readRemote(export("Occupied"))).get(BWeekday.monday)));
  }

  /** The network listens for message code 48 under lon_<handle> from steady state and stops when it is removed. */
  @Test
  void networkListensForScheduleUpdates() throws Exception
  {
    // The listener key is built as lon_, then the network handle, then _48.
    String key = "lon_" + network.getHandle() + "_48";
    assertTrue(BcpConnectionListeners.getInstance().containsKey(key));
    // The network is removed through its parent, and that removal unregisters the listener.
    network.getParent().asComponent().remove(network.getPropertyInParent());
    assertFalse(BcpConnectionListeners.getInstance().containsKey(key));
  }

  /** Message code 48 from the device reads the schedule (byte 0 = 0) or calendar (1) of instance byte 1 + 1 again. */
  @Test
  void message48ReadsTheUnitAgain() throws Exception
  {
    createSchedules();
    node.writeFile(3, 360 + 8 + 9, new byte[] { 7 });
    // Offset 3 lies in calendar unit 1, and the 26 written there must come back as the day of the
    // calendar's first date entry.
    node.writeFile(3, 3, new byte[] { 26 });
    // Both messages target instance 1, the Occupied schedule and the Holidays calendar exported by
    // createSchedules.
    node.sendMessage(48, new byte[] { 0, 0 });
    node.sendMessage(48, new byte[] { 1, 0 });
    waitFor(() -> day(((BBooleanSchedule)device.get("Schedule_1")).get(BWeekday.monday)).equals("07:00-17:00=true"));
    waitFor(() -> ((BDateSchedule)device.get("Calendar_1").asComponent().getChildren(BDateSchedule.class)[0]).getDay() == 26);
  }

  /** Both codec versions: a weekly schedule with gaps, a special event and a date range written to a unit and read back. */
  @Test
  void weeklyScheduleWithGapsBothVersions() throws Exception
  {
    // Default false, two Monday blocks with an hour between them, a 00:00 to 00:00 Sunday block, a
    // 2026 range and one special event of priority 5.
    BBooleanSchedule weekly = new BBooleanSchedule();
    weekly.setDefaultOutput(new BStatusBoolean(false));
    block(weekly.get(BWeekday.monday), 8, 12);
    block(weekly.get(BWeekday.monday), 13, 17);
    block(weekly.get(BWeekday.sunday), 0, 0);
    BDateRangeSchedule range = new BDateRangeSchedule();
    // Months count from 0 here, so 11 is December, as the December entry later in this file shows.
    range.setStart(date(2026, 0, 1, 4));
    range.setEnd(date(2026, 11, 31, 4));
    weekly.setEffective(range);
    BDailySchedule event = new BDailySchedule(date(2026, 6, 14, 2));
    block(event.getDay(), 10, 11);
    event.add("priority", BInteger.make(5));
    weekly.getSpecialEvents().add("Event", event);
    device.add("Weekly", weekly);
    BBcpLonScheduleExport export = new BBcpLonScheduleExport();
    ext.add("Weekly", export);
    export.setSupervisorOrd(weekly.getSlotPathOrd());
    export.setObjectInstance(3);
    // Schedule instance 3 starts at 360 + 2 * 579.
    int unit = 360 + 2 * 579;

    ext.setSupport(4);
    ext.writeRemote(export);
    // Version 4 leaves tag 0 at this offset and version 0 leaves tag 1, matching
    // setSuppSelectsTheCodecVersion.
    assertEquals(0, node.readFile(3, unit + 8 + 18 + 4, 1)[0]);
    assertEquals(week(weekly), week((BWeeklySchedule)ext.readRemote(export)));

    ext.setSupport(0);
    ext.writeRemote(export);
    assertEquals(1, node.readFile(3, unit + 8 + 18 + 4, 1)[0]);
    BWeeklySchedule back = (BWeeklySchedule)ext.readRemote(export);
    // Version 0 fills every gap with the default, so Monday reads back as five blocks and an empty
    // Tuesday as one all-day false block.
    assertEquals("00:00-08:00=false,08:00-12:00=true,12:00-13:00=false,13:00-17:00=true,17:00-00:00=false", day(back.get(BWeekday.monday)));
    assertEquals("00:00-00:00=false", day(back.get(BWeekday.tuesday)));
    assertEquals("00:00-10:00=false,10:00-11:00=true,11:00-00:00=false", day(back.getSpecialEventsChildren()[0].getDay()));
    // Splitting on | gives days at 0 to 6, the effective range at 7, the special event at 8 and
    // the default at 9, so only the range and the default are compared after the gaps were filled.
    String[] sent = week(weekly).split("\\|"), read = week(back).split("\\|");
    assertEquals(sent[7] + sent[9], read[7] + read[9]);
  }

  /** Both codec versions: a calendar with a Sunday date, a custom entry (one date entry per day) and a week-and-day fills exactly its unit. */
  @Test
  void calendarWithCustomEntryBothVersions() throws Exception
  {
    BCalendarSchedule cal = new BCalendarSchedule();
    cal.add("Sunday", date(2026, 11, 27, 0));
    BCustomSchedule decemberSundays = new BCustomSchedule();
    BWeekAndDaySchedule sundays = new BWeekAndDaySchedule();
    sundays.setWeekday(0);
    decemberSundays.add("Sundays", sundays);
    decemberSundays.add("December", date(-1, 11, -1, -1));
    cal.add("DecemberSundays", decemberSundays);
    BWeekAndDaySchedule lastFriday = new BWeekAndDaySchedule();
    lastFriday.setWeek(6);
    lastFriday.setWeekday(5);
    cal.add("LastFriday", lastFriday);
    device.add("Cal", cal);
    BBcpLonCalendarExport export = new BBcpLonCalendarExport();
    ext.add("Cal", export);
    export.setSupervisorOrd(cal.getSlotPathOrd());
    export.setObjectInstance(2);
    // Calendar 3 at offset 180 gets known bytes so the check below shows that writing calendar 2
    // stays within its 90 bytes.
    byte[] calendar3 = { 0, 126, 1, 1, 4 };
    node.writeFile(3, 180, calendar3);

    for (int version : new int[] { 0, 4 })
    {
      ext.setSupport(version);
      ext.writeRemote(export);
      // Calendar 2 starts at offset 90, and its first five bytes must be the same under both
      // versions.
      assertArrayEquals(new byte[] { 0, 126, 12, 27, 7 }, node.readFile(3, 90, 5));
      assertArrayEquals(calendar3, node.readFile(3, 180, 5));
      BAbstractSchedule[] back = ((BCalendarSchedule)ext.readRemote(export)).getChildren(BAbstractSchedule.class);
      assertEquals("2026-11-27-0", dateText((BDateSchedule)back[0]));
      // The custom entry expands into one date for each Sunday in December, four or five, so six
      // or seven entries come back: the single date, those Sundays and the week-and-day.
      assertTrue(back.length >= 6 && back.length <= 7);
      // Every entry between the first and last is a December date (month 11) with weekday 0.
      for (int i = 1; i < back.length - 1; i++) assertTrue(dateText((BDateSchedule)back[i]).matches("20\\d\\d-11-\\d+-0"));
      BWeekAndDaySchedule w = (BWeekAndDaySchedule)back[back.length - 1];
      // The week-and-day comes back with month -1, week 6 and weekday 5.
      assertEquals("-1 6 5", w.getMonth() + " " + w.getWeek() + " " + w.getWeekday());
    }
  }

  /** A calendar reference to an instance whose low byte is 0x80 or more reads back to its calendar. */
  @Test
  void calendarReferenceAbove127ReadsBack() throws Exception
  {
    createSchedules();
    BCalendarSchedule cal = new BCalendarSchedule();
    cal.add("Day", date(-1, 0, 1, -1));
    device.add("Calendar_200", cal);
    BBcpLonCalendarExport calExport = new BBcpLonCalendarExport();
    ext.add("Calendar200", calExport);
    calExport.setSupervisorOrd(cal.getSlotPathOrd());
    // 200 is 0xC8, so the reference byte is 0x80 or more and reads as -56 when treated as a signed
    // byte.
    calExport.setObjectInstance(200);
    BBooleanSchedule occupied = (BBooleanSchedule)device.get("Schedule_1");
    ((BScheduleReference)occupied.getSpecialEventsChildren()[0].getDays()).setRef(cal.getSlotPathOrd());
    // The reference byte at 360 + 387 in unit 1 must hold 200, and the read below must turn it
    // back into the ord of Calendar_200.
    waitFor(() -> node.readFile(3, 360 + 387, 1)[0] == (byte)200);
    BBcpLonScheduleExport export = export("Occupied");
    BWeeklySchedule back = (BWeeklySchedule)ext.readRemote(export);
    assertEquals(cal.getSlotPathOrd(), ((BScheduleReference)back.getSpecialEventsChildren()[0].getDays()).getRef());
  }

  /**
   * The action can finish after invoke returns, so this waits until all three exports exist.
   */
  void createSchedules() throws Exception
  {
    ext.invoke(BBcpLonScheduleDeviceExt.createSchedules, null, null);
    waitFor(() -> ext.getChildren(BBcpAbstractLonScheduleExport.class).length == 3);
  }

  /**
   * The cast accepts only schedule exports; calendar exports would fail it.
   */
  BBcpLonScheduleExport export(String name) { return (BBcpLonScheduleExport)ext.get(name); }

  /**
   * Adds a block between whole hours with the value true; equal hours such as 0 and 0 make a 00:00
   * to 00:00 block.
   */
  static void block(BDaySchedule day, int from, int to)
  {
    BTimeSchedule t = new BTimeSchedule();
    t.setStart(BTime.make(from, 0, 0));
    t.setFinish(BTime.make(to, 0, 0));
    t.setEffectiveValue(new BStatusBoolean(true));
    day.add(t);
  }

  /**
   * Sets all four fields as given, with months counted from 0.
   */
  static BDateSchedule date(int year, int month, int day, int weekday)
  {
    BDateSchedule d = new BDateSchedule();
    d.setYear(year);
    d.setMonth(month);
    d.setDay(day);
    d.setWeekday(weekday);
    return d;
  }

  /**
   * For example, the December 27 date with weekday 0 prints as 2026-11-27-0.
   */
  static String dateText(BDateSchedule d) { return d.getYear() + "-" + d.getMonth() + "-" + d.getDay() + "-" + d.getWeekday(); }

  static List<String> classes(BComponent[] a)
  {
    List<String> l = new ArrayList<>();
    for (BComponent c : a) l.add(c.getClass().getSimpleName());
    return l;
  }

  /** The blocks of a day: start-finish=value, in order. */
  static String day(BDaySchedule d)
  {
    StringBuilder sb = new StringBuilder();
    for (BTimeSchedule t : d.getTimesInOrder())
    {
      if (sb.length() > 0) sb.append(',');
      // Each block prints as start-finish=value, such as 08:00-17:00=true, separated by commas.
      sb.append(hm(t.getStart())).append('-').append(hm(t.getFinish())).append('=').append(value(t.getEffectiveValue()));
    }
    return sb.toString();
  }

  /**
   * Hours and minutes with two digits each; seconds are dropped.
   */
  static String hm(BTime t) { return String.format("%02d:%02d", t.getHour(), t.getMinute()); }

  static String value(BStatusValue v)
  {
    // A null status prints as null whatever the value; enums print their ordinal, which is why
    // OccupancyMode blocks read 0 and 3.
    if (v.getStatus().isNull()) return "null";
    return v.getValueValue() instanceof javax.baja.sys.BEnum ? String.valueOf(((javax.baja.sys.BEnum)v.getValueValue()).getOrdinal()) : v.valueToString(null);
  }

  /** A weekly schedule as text: the seven days, then effective range, special events (days, day, priority) and default. */
  static String week(BWeeklySchedule s)
  {
    StringBuilder sb = new StringBuilder();
    // Each of the seven days ends with |, so split fields 0 to 6 are the days in BWeekday ordinal
    // order.
    for (int i = 0; i < 7; i++) sb.append(day(s.get(BWeekday.make(i)))).append('|');
    sb.append(dateText(s.getEffective().getStart())).append(' ').append(dateText(s.getEffective().getEnd()));
    for (BDailySchedule d : s.getSpecialEventsChildren())
    {
      BAbstractSchedule days = d.getDays();
      // A date prints as dateText, a reference as its ord, and any other kind of days only as its
      // type.
      sb.append('|').append(days instanceof BDateSchedule ? dateText((BDateSchedule)days) : days instanceof BScheduleReference ? ((BScheduleReference)days).getRef().toString() : days.getType().toString());
      sb.append(' ').append(day(d.getDay())).append(' ').append(d.get("priority"));
    }
    return sb.append('|').append(value(s.getDefaultOutput())).toString();
  }

  /**
   * Set again by start before every test.
   */
  BBcpLonNetwork network;
  BBcpLonworksDevice device;
  BBcpLonScheduleDeviceExt ext;
  LonStandInDevice node;
}
