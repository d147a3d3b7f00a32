/* Stand-in for Niagara's com.tridium.bacnet.schedule.BBacnetScheduleExport: ties a station schedule (supervisor) to a schedule or calendar object of a device. */
package com.tridium.bacnet.schedule;

import java.util.ArrayList;
import java.util.List;

import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.asn.AsnOutputStream;
import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.bacnet.stack.client.BBacnetClientLayer;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetDate;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetTime;
import javax.baja.bacnet.io.AsnException;
import javax.baja.naming.BOrd;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BCalendarSchedule;
import javax.baja.schedule.BDateRangeSchedule;
import javax.baja.schedule.BDateSchedule;
import javax.baja.schedule.BDaySchedule;
import javax.baja.schedule.BTimeSchedule;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.schedule.driver.BScheduleExport;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BTime;
import javax.baja.sys.BValue;
import javax.baja.sys.BWeekday;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A schedule object (17) pairs with a BWeeklySchedule through its weekly-schedule property (123,
 * days 1 = monday .. 7 = sunday, each a list of time/value transitions, NULL ending a block); a
 * calendar (6) pairs with a BCalendarSchedule through its date list (23: dates and date ranges).
 * execute writes the supervisor to the device, readFromDevice the other way.
 */
public class BBacnetScheduleExport extends BScheduleExport
{
  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.make(17, 1), null);
  public static final Property supervisorOrd = newProperty(0, BOrd.NULL, null);

  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }
  public BOrd getSupervisorOrd() { return (BOrd)get(supervisorOrd); }

  /** The station schedule this export serves, or null. */
  public BAbstractSchedule getSupervisor()
  {
    BOrd o = getSupervisorOrd();
    if (o.isNull()) return null;
    BObject s = o.get(this);
    return s instanceof BAbstractSchedule ? (BAbstractSchedule)s : null;
  }

  /** Writes the supervisor into the device object. */
  public void doExecute() throws Exception
  {
    executeInProgress();
    try
    {
      BAbstractSchedule s = getSupervisor();
      if (s instanceof BWeeklySchedule) client().writeProperty(device().getAddress(), getObjectId(), 123, encodeWeek((BWeeklySchedule)s));
      else if (s instanceof BCalendarSchedule) client().writeProperty(device().getAddress(), getObjectId(), 23, encodeDates((BCalendarSchedule)s));
      else throw new BacnetException("no weekly or calendar supervisor");
      executeOk();
    }
    catch (Exception e) { executeFail(e); }
  }

  /** Reads the device object into the supervisor. */
  public void readFromDevice() throws Exception
  {
    BAbstractSchedule s = getSupervisor();
    if (s instanceof BWeeklySchedule)
    {
      BWeeklySchedule w = (BWeeklySchedule)s;
      AsnInputStream in = new AsnInputStream(client().readProperty(device().getAddress(), getObjectId(), 123));
      for (int day = 1; day <= 7; day++) decodeDay(in, w, w.get(BWeekday.make(day % 7)));
    }
    else if (s instanceof BCalendarSchedule) decodeDates(new AsnInputStream(client().readProperty(device().getAddress(), getObjectId(), 23)), (BCalendarSchedule)s);
    else throw new BacnetException("no weekly or calendar supervisor");
  }

////////////////////////////////////////////////////////////////
// Weekly schedule
////////////////////////////////////////////////////////////////

  private static byte[] encodeWeek(BWeeklySchedule w)
  {
    AsnOutputStream out = new AsnOutputStream();
    for (int day = 1; day <= 7; day++)
    {
      out.writeOpeningTag(0);
      BTimeSchedule[] blocks = w.get(BWeekday.make(day % 7)).getTimesInOrder();
      for (int i = 0; i < blocks.length; i++)
      {
        out.writeTime(time(blocks[i].getStart()));
        writeValue(out, blocks[i].getEffectiveValue());
        long finish = blocks[i].getFinish().getTimeOfDayMillis();
        boolean next = i + 1 < blocks.length && blocks[i + 1].getStart().getTimeOfDayMillis() == finish;
        if (finish != 0 && !next) { out.writeTime(time(blocks[i].getFinish())); out.writeNull(); }
      }
      out.writeClosingTag(0);
    }
    return out.toByteArray();
  }

  private static void decodeDay(AsnInputStream in, BWeeklySchedule w, BDaySchedule day) throws AsnException
  {
    List<Object[]> t = new ArrayList<>();
    in.readOpeningTag(0);
    while (!in.isClosingTag(0)) t.add(new Object[] { in.readTime(), in.readApplication() });
    in.readClosingTag(0);
    for (BTimeSchedule old : day.getChildren(BTimeSchedule.class)) day.remove(old);
    for (int i = 0; i < t.size(); i++)
    {
      BValue v = (BValue)t.get(i)[1];
      if (v instanceof javax.baja.bacnet.datatypes.BBacnetNull) continue;
      BTimeSchedule b = new BTimeSchedule();
      b.setStart(time((BBacnetTime)t.get(i)[0]));
      b.setFinish(i + 1 < t.size() ? time((BBacnetTime)t.get(i + 1)[0]) : BTime.MIDNIGHT);
      b.setEffectiveValue(value(w, v));
      day.add(null, b);
    }
  }

  private static BBacnetTime time(BTime t) { return BBacnetTime.make(t.getHour(), t.getMinute(), t.getSecond(), t.getMillisecond() / 10); }

  private static BTime time(BBacnetTime t) { return BTime.make(t.getHour() % 24, t.getMinute() % 60, t.getSecond() % 60, (t.getHundredth() % 100) * 10); }

  private static void writeValue(AsnOutputStream out, BStatusValue v)
  {
    if (v.getStatus().isNull()) out.writeNull();
    else if (v instanceof BStatusBoolean) out.writeEnumerated(((BStatusBoolean)v).getValue() ? 1 : 0);
    else if (v instanceof BStatusEnum) out.writeUnsigned(((BStatusEnum)v).getValue().getOrdinal());
    else if (v instanceof BStatusString) out.writeCharacterString(((BStatusString)v).getValue());
    else out.writeReal((float)((BStatusNumeric)v).getValue());
  }

  /** A device value as a value of the supervisor's kind. */
  private static BStatusValue value(BWeeklySchedule w, BValue v)
  {
    double n = v instanceof BNumber ? ((BNumber)v).getDouble() : v instanceof javax.baja.sys.BEnum ? ((javax.baja.sys.BEnum)v).getOrdinal()
      : v instanceof javax.baja.bacnet.datatypes.BBacnetUnsigned ? ((javax.baja.bacnet.datatypes.BBacnetUnsigned)v).getLong() : 0;
    BStatusValue kind = w.getDefaultOutput();
    if (kind instanceof BStatusBoolean) return new BStatusBoolean(n != 0, BStatus.ok);
    if (kind instanceof BStatusEnum)
    {
      BObject r = w.getFacets().get("range");
      return new BStatusEnum(BDynamicEnum.make((int)n, r instanceof BEnumRange ? (BEnumRange)r : null), BStatus.ok);
    }
    if (kind instanceof BStatusString) return new BStatusString(String.valueOf(v), BStatus.ok);
    return new BStatusNumeric(n, BStatus.ok);
  }

////////////////////////////////////////////////////////////////
// Calendar
////////////////////////////////////////////////////////////////

  private static byte[] encodeDates(BCalendarSchedule c)
  {
    AsnOutputStream out = new AsnOutputStream();
    for (BAbstractSchedule e : c.getChildren(BAbstractSchedule.class))
    {
      if (e instanceof BDateRangeSchedule)
      {
        out.writeOpeningTag(1);
        out.writeDate(date(((BDateRangeSchedule)e).getStart()));
        out.writeDate(date(((BDateRangeSchedule)e).getEnd()));
        out.writeClosingTag(1);
      }
      else if (e instanceof BDateSchedule) out.writeDate(0, date((BDateSchedule)e));
    }
    return out.toByteArray();
  }

  private static void decodeDates(AsnInputStream in, BCalendarSchedule c) throws AsnException
  {
    for (BAbstractSchedule old : c.getChildren(BAbstractSchedule.class)) c.remove(old);
    while (in.available() > 0)
    {
      if (in.isOpeningTag(1))
      {
        in.readOpeningTag(1);
        BDateRangeSchedule r = new BDateRangeSchedule();
        r.setStart(date(in.readDate()));
        r.setEnd(date(in.readDate()));
        in.readClosingTag(1);
        c.add(null, r);
      }
      else if (in.isContext(0)) c.add(null, date(in.readDate(0)));
      else in.readEncodedValue(); // week-n-day entries are not kept
    }
  }

  /** Months: station 0..11 (12 odd, 13 even), BACnet 1..12 (13 odd, 14 even); weekdays: station sunday 0, BACnet monday 1 .. sunday 7; 255 = any. */
  private static BBacnetDate date(BDateSchedule d)
  {
    int y = d.getYear() < 0 ? 255 : d.getYear() - 1900;
    int m = d.getMonth() < 0 ? 255 : d.getMonth() + 1;
    int day = d.getDay() < 0 ? 255 : d.getDay();
    int w = d.getWeekday() < 0 || d.getWeekday() > 6 ? 255 : d.getWeekday() == 0 ? 7 : d.getWeekday();
    return BBacnetDate.make(y, m, day, w);
  }

  private static BDateSchedule date(BBacnetDate b)
  {
    BDateSchedule d = new BDateSchedule();
    d.setYear(b.getYear());
    d.setMonth(b.isMonthUnspecified() ? -1 : b.getMonth() - 1);
    d.setDay(b.getDayOfMonth());
    d.setWeekday(b.isDayOfWeekUnspecified() ? -1 : b.getBWeekday().getOrdinal());
    return d;
  }

  private BBacnetDevice device() { return (BBacnetDevice)getDevice(); }

  private BBacnetClientLayer client() throws BacnetException
  {
    if (!(getDevice() instanceof BBacnetDevice) || !(getDevice().getNetwork() instanceof BBacnetNetwork)) throw new BacnetException("not under a BACnet device");
    return ((BBacnetStack)((BBacnetNetwork)getDevice().getNetwork()).getBacnetComm()).getClient();
  }

  public static final Type TYPE = Sys.loadType(BBacnetScheduleExport.class);
  public Type getType() { return TYPE; }
}
