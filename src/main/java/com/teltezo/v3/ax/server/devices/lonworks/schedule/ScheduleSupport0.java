/*
 * Translates schedule objects to and from a device's fixed-size binary schedule records. On the
 * read side, decodeDateList, decodeExceptionSchedule and decodeDailySchedule pull items off a
 * ByteBuffer: calendar entries of 9 bytes, periods of 10 bytes and time/value pairs of 9 bytes.
 * The time/value pairs are collected as TimeValue arrays, and makeDay turns them into BDaySchedule
 * objects whose gaps take a default derived from the failsafe value. The write side mirrors this.
 * makeDay first expands a BDaySchedule into a gap-filled TimeValue list, the encode methods write
 * each record, and unused slots up to the device maxima are padded with 0xff-filled unconfigured
 * records so the layout keeps its length. The device extension in devext is needed for calendar
 * references and for the size of an unconfigured special event, so it must be set through the
 * constructor or setDeviceExt before those paths run.
 */
package com.teltezo.v3.ax.server.devices.lonworks.schedule;

import java.io.IOException;
import java.util.Comparator;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.baja.bacnet.datatypes.BBacnetDate;
import javax.baja.bacnet.datatypes.BBacnetTime;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.io.ByteBuffer;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BCalendarSchedule;
import javax.baja.schedule.BCompositeSchedule;
import javax.baja.schedule.BCustomSchedule;
import javax.baja.schedule.BDailySchedule;
import javax.baja.schedule.BDateRangeSchedule;
import javax.baja.schedule.BDateSchedule;
import javax.baja.schedule.BDaySchedule;
import javax.baja.schedule.BScheduleReference;
import javax.baja.schedule.BTimeSchedule;
import javax.baja.schedule.BWeekAndDaySchedule;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BMonth;
import javax.baja.sys.BObject;
import javax.baja.sys.BTime;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.util.Array;

public class ScheduleSupport0
{
	/**
	 * Device extension that resolves calendar instance numbers, maps calendars to their exports
	 * and gives the special-event slot size; null until set by the constructor or setDeviceExt.
	 */
	protected BBcpLonScheduleDeviceExt devext = null;

	/**
	 * Enum facets over the two object-type ordinals 17 and 6, each tagged with its
	 * BBacnetObjectType name.
	 */
	static final BFacets SCHEDULE_CALENDAR_OBJECT_ID_FACETS = BFacets.makeEnum(
		BEnumRange.make(new int[]{17, 6},
						new String[]{BBacnetObjectType.tag(17),
										 BBacnetObjectType.tag(6)}));

	/**
	 * Element class for Array and SlotCursor filtering, loaded lazily through loadClass and shared
	 * by every instance because the field is static.
	 */
	static Class dailyScheduleClass = null;
	/**
	 * Lazily loaded BAbstractSchedule class used by encodeDateList to filter calendar children.
	 */
	static Class abstractScheduleClass = null;


	public String getVersion()
	{
		return "ScheduleSupport 1.0";
	}


	/**
	 * Reads one 9-byte calendar entry: a type byte, the payload, then skipped padding, so every
	 * type consumes the same length. Returns a date, date range or week-and-day schedule, or null
	 * for an unconfigured entry.
	 */
	public BAbstractSchedule decodeCalendarEntry(ByteBuffer bb)
		throws IOException
	{
		BAbstractSchedule ret = null;

		int howManyMoreSkipBytes = 0;
		// readUnsignedByte yields 0 to 255, so a raw 0xff byte matches the 0xff case; payload plus
		// skip is 4 + 4 for a date, 8 + 0 for a range, 3 + 5 for week-and-day and 0 + 8 for an
		// unconfigured entry.
		switch (bb.readUnsignedByte())
		{
			case 0:
				howManyMoreSkipBytes = 4;
				ret = decodeDate(bb);
				break;

			case 1:
				ret = decodeDateRange(bb);
				break;

			case 2:
				howManyMoreSkipBytes = 5;
				ret = decodeWeekAndDay(bb);
				break;

			case 0xff:
				howManyMoreSkipBytes = 8;
				break;

			default:
				// Any other type byte stops decoding with only the type byte consumed.
				throw new IOException("Invalid Calender entry type");
		}

		skipReadBytes(bb, howManyMoreSkipBytes);

		return ret;
	}


	/**
	 * Discards the given number of bytes one at a time; a count of zero reads nothing.
	 */
	private final void skipReadBytes(ByteBuffer bb, int howManyMoreSkipBytes)
		throws IOException
	{
		for (int i = 0; i < howManyMoreSkipBytes; i++)
		{
			bb.read();
		}
	}


	/**
	 * Writes the given number of 0xff filler bytes, the write-side counterpart of skipReadBytes
	 * used to pad entries to their fixed length.
	 */
	private final void skipWriteBytes(ByteBuffer bb, int howManyMoreSkipBytes)
		throws IOException
	{
		for (int i = 0; i < howManyMoreSkipBytes; i++)
		{
			bb.writeByte(0xff);
		}
	}


	/**
	 * Reads valueTag time/value entries, drops the unconfigured ones and builds the day. The gap
	 * default comes from bajaToJavaNullOk, so a failsafe with null status still supplies its raw
	 * value rather than null.
	 */
	public BDaySchedule decodeDailySchedule(BStatusValue failsafeValue, ByteBuffer bb, int valueTag)
		throws IOException
	{
		return makeDay(decodeTimeValues(bb, failsafeValue, valueTag), bajaToJavaNullOk(failsafeValue));
	}


	/**
	 * Passes four raw bytes to BBacnetDate.make and copies the fields into a new BDateSchedule,
	 * consuming the 4-byte layout that encodeDate writes.
	 */
	public BDateSchedule decodeDate(ByteBuffer bb)
		throws IOException
	{
		BBacnetDate date = BBacnetDate.make(bb.readUnsignedByte(), bb.readUnsignedByte(), bb.readUnsignedByte(),
											bb.readUnsignedByte());
		BDateSchedule ds = new BDateSchedule();
		ds.setYear(date.getYear());
		// A specified month is shifted from the 1-based wire value to the 0-based schedule month,
		// so wire 3 gives 2; an unspecified month is copied unchanged so its marker survives.
		ds.setMonth(date.isMonthUnspecified() ? date.getMonth() : date.getMonth() - 1);
		ds.setDay(date.getDayOfMonth());
		// The weekday is set only when the date carries one; otherwise the new schedule keeps its
		// own default weekday.
		if (!date.isDayOfWeekUnspecified())
		{
			ds.setWeekday(date.getBWeekday().getOrdinal());
		}
		return ds;
	}


	/**
	 * Reads howMany consecutive 9-byte calendar entries into a new calendar; a howMany of zero or
	 * less reads nothing and returns an empty calendar.
	 */
	public javax.baja.schedule.BCalendarSchedule decodeDateList(ByteBuffer bb, int howMany)
		throws IOException
	{
		BCalendarSchedule ret = new BCalendarSchedule();

		for (int i = 0; i < howMany; i++)
		{
			BAbstractSchedule entry = decodeCalendarEntry(bb);
			if (log().isTraceOn())
			{
				System.out.println(new StringBuffer("Calendar entry:").append(entry).toString());
			}
			// Unconfigured entries decode to null and are skipped, so the calendar can hold fewer
			// than howMany entries while the buffer still advances by 9 * howMany bytes.
			if (entry != null)
			{
				ret.add(entry);
			}
		}
		return ret;
	}


	/**
	 * Reads two 4-byte dates, start then end, matching the 8-byte payload that encodeDateRange
	 * writes.
	 */
	public BDateRangeSchedule decodeDateRange(ByteBuffer bb)
		throws IOException
	{
		BDateRangeSchedule drs = new BDateRangeSchedule();
		drs.setStart(decodeDate(bb));
		drs.setEnd(decodeDate(bb));
		return drs;
	}


	/**
	 * Reads howManySpEvents special events and returns them as children of a new composite
	 * schedule, sorted by ascending priority number through an insertion sort.
	 */
	public BCompositeSchedule decodeExceptionSchedule(BStatusValue failsafeValue, ByteBuffer bb, int howManySpEvents,
													  int valueTag)
		throws IOException
	{
		BCompositeSchedule cs = new BCompositeSchedule();
		// keep the events ordered by ascending priority value via an insert list;
		// events with equal priority stay in decode order

		Class arrayType = dailyScheduleClass;
		// The element class is resolved once and cached in the static field that
		// encodeExceptionSchedule and the numbered encodeSpecialEvent also use.
		if (arrayType == null)
		{
			arrayType = loadClass("[Ljavax.baja.schedule.BDailySchedule;", false);
			dailyScheduleClass = arrayType;
		}
		Array dss = new Array(arrayType);

		for (int i = 0; i < howManySpEvents; i++)
		{
			BDailySchedule ds = decodeSpecialEvent(failsafeValue, bb, valueTag);
			// unconfigured events decode to null
			if (ds != null)
			{
				// decodeSpecialEvent adds a BInteger priority slot to every event it returns, so
				// this cast holds for decoded events.
				int sliPri = ((BInteger) ds.get("priority")).getInt();
				boolean inserted = false;
				for (int cSlot = 0; cSlot < dss.size(); cSlot++)
				{
					BDailySchedule cds = (BDailySchedule) dss.get(cSlot);
					Property pri = cds.getProperty("priority");
					// An already-placed schedule without a priority slot compares as priority 1.
					int candValue = 1;
					if (pri != null)
					{
						candValue = cds.getInt(pri);
					}
					// candidate bigger then we have
					if (sliPri < candValue)
					{
						// Strict less-than keeps equal priorities in decode order. Priorities 5,
						// 3, 5 give [5], then 3 < 5 inserts at 0 for [3, 5], then the second 5 is
						// not below 3 or 5 and is appended, giving [3, 5, 5].
						dss.add(cSlot, ds);
						inserted = true;
						break;
					}
				}
				// also covers first entry
				if (!inserted)
				{
					dss.add(ds);
				}
			}
		}

		// now we have an Array of BDailySchedules in the order dictated by the priority comparison algorithm
		// put them in the exception schedule
		for (ListIterator li = dss.iterator(); li.hasNext();)
		{
			// Children go into the composite in the sorted order built above.
			cs.add(null, (BDailySchedule) li.next());
		}
		return cs;
	}


	/**
	 * Reads one 10-byte period, which has three forms after its lead byte. Lead 0 is followed by a
	 * 9-byte calendar entry. Any other lead except 0xff is followed by a 4-byte object reference
	 * and 5 skipped bytes. Lead 0xff is followed by a 9-byte entry that is read and discarded.
	 * Returns null for lead 0xff, or when a lead-0 entry is itself unconfigured.
	 */
	public BAbstractSchedule decodePeriod(ByteBuffer bb)
		throws IOException
	{
		BAbstractSchedule periodRet = null;
		byte tagOrType = bb.readByte();
		// The 9 bytes after an 0xff lead are consumed through decodeCalendarEntry, which sees 0xff
		// filler as an unconfigured type and skips 8 more.
		if (tagOrType == (byte) 0xff)
		{
			decodeCalendarEntry(bb);
			return null;
		}

		if (tagOrType != 0)
		{
			// read a reference, make a ref
			BScheduleReference srRet = new BScheduleReference();
			// The reference is a 2-byte little-endian instance number followed by two ignored
			// bytes.
			int refInstance = decodeInstanceNumber(bb);

			// Five filler bytes bring the reference form to the same 10-byte period length as the
			// other forms.
			for (int i = 0; i < 5; i++)
			{
				bb.readByte(); //skip rep2bytes
			}
			// Requires devext; the instance number is resolved to a local schedule, and that
			// schedule's slot path becomes the reference ord.
			BAbstractSchedule srefSup =
				(BAbstractSchedule) devext.lookupSupervisor(true, (int) refInstance);
			//check if a reference to a Calender was found with this ID
			if (srefSup != null)
			{
				BOrd o = srefSup.getSlotPathOrd();
				srRet.setRef(o);
				periodRet = srRet;
			}
			else
			{
				// An unknown instance is logged and still yields a reference, set to BOrd.NULL, so
				// the rest of the buffer is decoded normally.
				log().message(new StringBuffer("Unable to find calendar ").append(refInstance).append(
					" in device !!! Calendar Reference could fail...").toString());

				srRet.setRef(BOrd.NULL);
				periodRet = srRet;
			}
		}
		else
		{
			// full calendar entry
			periodRet = decodeCalendarEntry(bb);
		}
		return periodRet;
	}


	/**
	 * Chooses the typed overload by the failsafe's type, so the result has the failsafe's status
	 * type; any other BStatusValue type throws IllegalArgumentException before any byte is read.
	 */
	public BStatusValue decodeScheduleDefault(BStatusValue failSafeValue, ByteBuffer bb)
		throws IOException
	{
		BStatusValue ret = null;

		if (failSafeValue.getType().is(BStatusBoolean.TYPE))
		{
			ret = decodeScheduleDefault((BStatusBoolean) failSafeValue, bb);
		}
		else if (failSafeValue.getType().is(BStatusNumeric.TYPE))
		{
			ret = decodeScheduleDefault((BStatusNumeric) failSafeValue, bb);
		}
		else if (failSafeValue.getType().is(BStatusEnum.TYPE))
		{
			ret = decodeScheduleDefault((BStatusEnum) failSafeValue, bb);
		}
		else if (failSafeValue.getType().is(BStatusString.TYPE))
		{
			ret = decodeScheduleDefault((BStatusString) failSafeValue, bb);
		}
		else
		{
			throw new IllegalArgumentException(failSafeValue.getClass().toString());
		}

		return ret;
	}


	/**
	 * Reads a period, valueTag time/value entries and one priority byte, and wraps them in a
	 * BDailySchedule with a dynamic priority slot; returns null when the period is unconfigured.
	 */
	public BDailySchedule decodeSpecialEvent(BStatusValue failsafeValue, ByteBuffer bb, int valueTag)
		throws IOException
	{
		// the whole entry is read off the buffer before choosing the return value

		BAbstractSchedule period = decodePeriod(bb);
		// The time values are read, and for an unconfigured period the priority byte is skipped
		// too, so the buffer ends up at the same place whether or not the event is configured.
		TimeValue[] timeVals = decodeTimeValues(bb, failsafeValue, valueTag);

		// now evaluate success of above
		// decoding period success
		if (period == null)
		{
			// unconfigured entry
			bb.readByte(); //skip priority
			return null;
		}
		BDailySchedule ds = new BDailySchedule(period);
		ds.setDay(makeDay(timeVals, bajaToJavaNullOk(failsafeValue)));
		// readByte is signed, so a priority byte of 0x80 or above is stored as a negative number,
		// and 0xff gives -1.
		ds.add("priority", BInteger.make(bb.readByte()));
		return ds;
	}


	/**
	 * Reads the 3-byte week-and-day payload: month, week, weekday.
	 */
	public BWeekAndDaySchedule decodeWeekAndDay(ByteBuffer bb)
		throws IOException
	{
		BWeekAndDaySchedule wds = new BWeekAndDaySchedule();
		byte bb1 = bb.readByte();
		// Wire months 1 to 14 become 0 to 13. Zero, values above 14 and bytes 0x80 to 0xff, which
		// read as negative, become -1.
		wds.setMonth(bb1 > 0 && bb1 <= 14 ? bb1 - 1 : -1);
		// The week byte is stored signed as read, so 0xff becomes -1.
		wds.setWeek(bb.readByte());
		bb1 = bb.readByte();
		// Byte 7 maps to the schedule's Sunday value 0, bytes 1 to 6 pass through, and any other
		// byte, such as 0xff, becomes -1.
		switch (bb1)
		{
			// monday = 1, sunday = 7
			case 7:
				wds.setWeekday(0);
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				wds.setWeekday(bb1);
				break;
			default:
				wds.setWeekday(-1);
		}
		return wds;
	}


	/**
	 * Writes one calendar entry in the 9-byte layout that decodeCalendarEntry reads, and null
	 * writes an unconfigured entry. A BCustomSchedule is expanded into zero to ten date entries,
	 * so callers must count bytes rather than calls.
	 */
	public void encodeCalendarEntry(BAbstractSchedule calendarEntry, ByteBuffer bb)
		throws IOException
	{
		if (calendarEntry == null)
		{
			encodeUnconfiguredCalendarEntry(bb);
		}
		else if (calendarEntry instanceof BDateSchedule)
		{
			bb.writeByte(0);
			encodeDate((BDateSchedule) calendarEntry, bb);
			// Four 0xff bytes pad the 4-byte date to the shared 8-byte payload.
			skipWriteBytes(bb, 4);
		}
		else if (calendarEntry instanceof BDateRangeSchedule)
		{
			bb.writeByte(1);
			encodeDateRange((BDateRangeSchedule) calendarEntry, bb);
		}
		else if (calendarEntry instanceof BWeekAndDaySchedule)
		{
			bb.writeByte(2);
			encodeWeekAndDay((BWeekAndDaySchedule) calendarEntry, bb);
			// Five 0xff bytes pad the 3-byte week-and-day payload to 8 bytes.
			skipWriteBytes(bb, 5);
		}
		else if (calendarEntry instanceof BCustomSchedule)
		{
			// write up to 10 effective dates within the next year as single date entries
			BAbsTime yearLimit = BAbsTime.make();
			// Only events from now until one year ahead are sampled.
			BAbsTime yearEndLimit = yearLimit.nextYear();
			int maxEntries = 0;
			// Each step asks for the next event after the previous one. An event instant is
			// written as a single date only if the schedule is effective there, and at most 10
			// dates are written.
			for (BAbsTime check = calendarEntry.nextEvent(yearLimit); maxEntries < 10 && check.isBefore(yearEndLimit);
				 check = calendarEntry.nextEvent(check))
			{
				if (calendarEntry.isEffective(check))
				{
					bb.writeByte(0);
					encodeDate(check, bb);
					skipWriteBytes(bb, 4);
					maxEntries++;
				}
			}
		}
		else
		{
			// Any other BAbstractSchedule subtype throws IllegalArgumentException with nothing
			// written.
			throw new IllegalArgumentException(new StringBuffer("Invalid calendar entry: ").append(
				calendarEntry.getClass()).toString());
		}
	}


	/**
	 * Expands the day into a gap-filled TimeValue list and writes exactly max 9-byte entries,
	 * unless it throws. A null-status failsafe gives a null default here, so gaps go out in the
	 * null form.
	 */
	public void encodeDailySchedule(BDaySchedule schedule, BStatusValue failsafeValue, ByteBuffer bb, int valueTag,
									int max)
		throws IOException
	{
		encodeTimeValues(makeDay(schedule, bajaToJava(failsafeValue)), bb, valueTag, max);
	}


	/**
	 * An unconfigured calendar entry is nine 0xff bytes: the 0xff type byte plus the 8 bytes that
	 * decodeCalendarEntry skips.
	 */
	public void encodeUnconfiguredCalendarEntry(ByteBuffer bb)
	{
		for (int i = 0; i < 9; i++)
		{
			bb.writeByte(0xff);
		}
	}


	/**
	 * Writes the date with the weekday as stored in the schedule.
	 */
	public void encodeDate(BDateSchedule dateSchedule, ByteBuffer bb)
		throws IOException
	{
		encodeDate(dateSchedule, bb, false);
	}


	/**
	 * Writes year, month, day and weekday; if calcDow is set and the date is
	 * fully specified, the weekday is calculated from the date.
	 */
	public void encodeDate(BDateSchedule dateSchedule, ByteBuffer bb, boolean calcDow)
		throws IOException
	{
		// Year Y goes out as Y - 1900 and 0-based month m as m + 1. A negative year becomes 0xff,
		// and a negative month or day goes out as its low byte (-1 gives 0xff). Sunday (0) goes out as 7.
		int tempYear = dateSchedule.getYear();
		int tempMonth = dateSchedule.getMonth();
		int tempDay = dateSchedule.getDay();
		int tempWeekday = dateSchedule.getWeekday();
		// The weekday is recomputed only when year, month and day are all non-negative, so a date
		// with any wildcard keeps the weekday stored in the schedule.
		if (calcDow && (tempMonth >= 0 && tempYear >= 0 && tempDay >= 0))
		{
			tempWeekday = BAbsTime.getWeekday(tempYear, BMonth.make(tempMonth), tempDay).getOrdinal();
		}

		// For example, 9 March 2024, stored as month 2 with weekday 6, writes 124, 3, 9, 6.
		bb.writeByte(tempYear >= 0 ? (int)(tempYear - 1900) : 0xff);
		bb.writeByte(tempMonth >= 0 ? tempMonth + 1 : tempMonth);
		bb.writeByte(tempDay);
		bb.writeByte(tempWeekday != 0 ? tempWeekday : 7);
	}


	public void encodeDate(BAbsTime absTime, ByteBuffer bb)
		throws IOException
	{
		encodeDate(absTime, bb, true);
	}


	/**
	 * Writes the date part of absTime in the same 4-byte layout; the weekday is taken from absTime
	 * itself.
	 */
	public void encodeDate(BAbsTime absTime, ByteBuffer bb, boolean calcDow)
		throws IOException
	{
		int tempYear = absTime.getYear();
		// BMonth ordinals are 0-based, so the + 1 below writes January as 1.
		int tempMonth = absTime.getMonth().getOrdinal();
		int tempDay = absTime.getDay();
		int tempWeekday = absTime.getWeekday().getOrdinal();

		bb.writeByte(tempYear >= 0 ? (int)(tempYear - 1900) : 0xff);
		bb.writeByte(tempMonth >= 0 ? tempMonth + 1 : tempMonth);
		bb.writeByte(tempDay);
		bb.writeByte(tempWeekday != 0 ? tempWeekday : 7);
	}


	/**
	 * Pads with unconfigured entries up to maxDateListEntries. The limit is checked only after
	 * every entry was written. count is the number of 9-byte entries: a custom schedule writes several or none.
	 */
	public void encodeDateList(BCalendarSchedule calendar, ByteBuffer bb, int maxDateListEntries)
		throws IOException
	{
		int count = 0;
		// start marks the buffer size before any entry, so the count below covers only the bytes
		// this call writes.
		int start = bb.size();
		// Only children of BAbstractSchedule type are visited, using the class cached in
		// abstractScheduleClass.
		for (SlotCursor sc = calendar.getProperties(); sc.next(abstractScheduleClass != null ? abstractScheduleClass :
			(abstractScheduleClass = loadClass("[Ljavax.baja.schedule.BAbstractSchedule;", false)));)
		{
			encodeCalendarEntry((BAbstractSchedule) sc.get(), bb);
		}
		// Two date entries plus a custom schedule that expanded to three dates give 45 bytes, so
		// count is 5. A limit of 8 adds three unconfigured entries, while a limit of 4 throws with
		// all five entries already in the buffer.
		count = (bb.size() - start) / 9;
		if (count > maxDateListEntries)
		{
			throw new IOException("Device limit exceeded: too many calendar entries");
		}
		else
		{
			while (count < maxDateListEntries)
			{
				count++;
				encodeCalendarEntry(null, bb);
			}
		}
	}


	/**
	 * A fresh BDateSchedule that this code never changes, written for both ends of an
	 * always-effective range.
	 */
	private static final BDateSchedule ALWAYS_EFFECTIVE_DATE_SCHEDULE = new BDateSchedule();


	/**
	 * Writes an 8-byte range as two dates; for a normal range each weekday is recomputed from its
	 * date when the date is fully specified.
	 */
	public void encodeDateRange(BDateRangeSchedule drs, ByteBuffer bb)
		throws IOException
	{
		if (drs.getAlwaysEffective())
		{
			encodeDate(ALWAYS_EFFECTIVE_DATE_SCHEDULE, bb);
			encodeDate(ALWAYS_EFFECTIVE_DATE_SCHEDULE, bb);
		}
		else
		{
			encodeDate(drs.getStart(), bb, true);
			encodeDate(drs.getEnd(), bb, true);
		}
	}


	/**
	 * Writes a 4-byte object reference: the low byte, the next byte, then the fixed bytes 0x80 and
	 * 1; bits above 15 are dropped.
	 */
	private final void encodeInstanceNumber(ByteBuffer bb, int refObjectIndex)
	{
		// For example, instance 300 (0x012C) writes 0x2C, 0x01, 0x80, 0x01.
		int upper = (refObjectIndex & 0xFF00) >> 8;
		bb.writeByte(refObjectIndex & 0xFF);
		bb.writeByte(upper);
		bb.writeByte((byte) 0x80);
		bb.writeByte(1);
	}


	/**
	 * Reads the reference that encodeInstanceNumber writes; bytes 0x2C, 0x01 give 0x2C + 1 * 256 =
	 * 300.
	 */
	private final int decodeInstanceNumber(ByteBuffer bb)
		throws IOException
	{
		// low byte, high byte, then two bytes that are ignored
		int lower = bb.readUnsignedByte();
		int upper = bb.readUnsignedByte();
		bb.readByte();
		bb.readByte();
		return (lower + upper * 256);
	}


	/**
	 * Writes a 10-byte period for a special event. A schedule reference goes out as 0x01, a 4-byte
	 * instance reference and 5 filler bytes; anything else goes out as 0x00 and a 9-byte calendar
	 * entry.
	 */
	public void encodeEntry(BAbstractSchedule schedule, ByteBuffer bb)
		throws IOException
	{
		if (schedule instanceof BScheduleReference)
		{
			bb.writeByte(0x01);
			BScheduleReference scheduleRef = (BScheduleReference) schedule;
			BOrd refOrd = scheduleRef.getRef();
			// The ord is resolved in the schedule's own component space and must lead to a
			// BCalendarSchedule. Any other outcome throws before the instance bytes are written,
			// with the 0x01 lead already in the buffer.
			BObject o = refOrd.get(schedule.getComponentSpace());

			if (o == null)
			{
				throw new IllegalArgumentException(
					new StringBuffer("Invalid calendar reference: ref=").append(refOrd).append("; unresolved!").toString());
			}
			else if (o instanceof BCalendarSchedule)
			{
				BCalendarSchedule calendarRef = (BCalendarSchedule) o;
				if (devext == null)
				{
					throw new IllegalArgumentException("ScheduleSupport device extension reference not set!");
				}
				// The device extension maps the calendar to the export that owns its object
				// instance number, so devext must have been set.
				BBcpAbstractLonScheduleExport Calendarexport = devext.getBcpLonExportExt(calendarRef);
				if (Calendarexport == null)
				{
					throw new IllegalArgumentException(
						new StringBuffer("No schedule import or export is available for calendar:").append(refOrd).toString());
				}
				else
				{
					int refObjectIndex = Calendarexport.getObjectInstance();
					encodeInstanceNumber(bb, refObjectIndex);
				}
			}
			else
			{
				throw new IllegalArgumentException(
					new StringBuffer("Invalid calendar reference: ref=").append(refOrd).append("; o=").append(o).append(
						" [").append(o.getType()).append(']').toString());
			}
			// Five 0xff bytes pad the reference form to the 10-byte period length that
			// decodePeriod reads.
			skipWriteBytes(bb, 5);
		}
		else
		{
			// refType = 0 -> full entry
			bb.writeByte(0x00);
			encodeCalendarEntry(schedule, bb);
		}
	}


	/**
	 * Writes exactly maxSpecialEvents special events: each BDailySchedule child in slot order,
	 * then unconfigured filler events for the remaining slots.
	 */
	public void encodeExceptionSchedule(BCompositeSchedule exceptionSchedule, BStatusValue failsafeValue, ByteBuffer bb,
										int valueTag, int maxSpecialEvents, int maxTimeValPerSchedule)
		throws IOException
	{
		int count = 0;
		for (SlotCursor sc = exceptionSchedule.getProperties(); sc.next(dailyScheduleClass != null ? dailyScheduleClass :
			(dailyScheduleClass = loadClass("[Ljavax.baja.schedule.BDailySchedule;", false)));)
		{
			count++;
			BDailySchedule ds = (BDailySchedule) sc.get();
			// The limit is checked per entry, so when it is exceeded the earlier events are
			// already in the buffer as the IOException is thrown.
			if (count > maxSpecialEvents)
			{
				throw new IOException("Device limit exceeded: too many entries in exception schedule");
			}
			else
			{
				encodeSpecialEvent(ds, failsafeValue, bb, valueTag, maxTimeValPerSchedule);
			}
		}
		while (count < maxSpecialEvents)
		{
			count++;
			encodeSpecialEvent(null, failsafeValue, bb, valueTag, maxTimeValPerSchedule);
		}
	}


	/**
	 * Writes the default through the overload that matches the failsafe's status type, with
	 * valueTag choosing the wire encoding; an unsupported status type throws
	 * IllegalArgumentException with nothing written.
	 */
	public void encodeScheduleDefault(BStatusValue failSafeValue, ByteBuffer bb, int valueTag)
	{
		if (failSafeValue.getType().is(BStatusBoolean.TYPE))
		{
			encodeScheduleDefault((BStatusBoolean) failSafeValue, bb, valueTag);
		}
		else if (failSafeValue.getType().is(BStatusNumeric.TYPE))
		{
			encodeScheduleDefault((BStatusNumeric) failSafeValue, bb, valueTag);
		}
		else if (failSafeValue.getType().is(BStatusEnum.TYPE))
		{
			encodeScheduleDefault((BStatusEnum) failSafeValue, bb, valueTag);
		}
		else if (failSafeValue.getType().is(BStatusString.TYPE))
		{
			encodeScheduleDefault((BStatusString) failSafeValue, bb, valueTag);
		}
		else
		{
			throw new IllegalArgumentException(failSafeValue.getClass().toString());
		}
	}


	/**
	 * Fills one special-event slot with 0xff bytes; the slot size comes from devext, which must
	 * therefore be set.
	 */
	private final void encodeUnconfiguredSpecialEventEntry(ByteBuffer bb)
	{
		for (int i = 0; i < devext.sizeSpecialEvent(); i++)
		{
			bb.writeByte(0xff);
		}
	}


	/**
	 * Writes one special event as a period, time/value entries padded to maxTimeValPerSchedule,
	 * and one priority byte; null writes an unconfigured slot instead.
	 */
	public void encodeSpecialEvent(BDailySchedule specialEvent, BStatusValue failsafeValue, ByteBuffer bb,
								   int valueTag, int maxTimeValPerSchedule)
		throws IOException
	{
		if (specialEvent == null)
		{
			encodeUnconfiguredSpecialEventEntry(bb);
		}
		else
		{
			encodeEntry(specialEvent.getDays(), bb);
			// A null-status failsafe gives gap entries a null value, which encodeTimeValue writes
			// in the null form.
			encodeTimeValues(makeDay(specialEvent.getDay(), bajaToJava(failsafeValue)), bb, valueTag,
							 maxTimeValPerSchedule);
			Property priority = specialEvent.getProperty("priority");
			int pri = priority == null ? 0x10 : specialEvent.getInt(priority); // 16 when no priority slot is set
			// Only the low 8 bits of the priority go out, so 300 writes 44.
			bb.writeByte((byte) pri);
		}
	}


	/**
	 * Writes only the numberedEvent-th special event, counting from 1; zero, negative or
	 * past-the-end numbers throw ArrayIndexOutOfBoundsException.
	 */
	public void encodeSpecialEvent(int numberedEvent, BCompositeSchedule exceptionSchedule, BStatusValue failsafeValue,
								   ByteBuffer bb, int valueTag, int maxTimeValPerSchedule)
		throws IOException
	{
		if (numberedEvent <= 0)
		{
			throw new ArrayIndexOutOfBoundsException();
		}

		// advance the cursor to the requested (1-based) daily schedule
		SlotCursor sc = exceptionSchedule.getProperties();
		// The cursor advances numberedEvent times, so 1 stops on the first daily schedule and 3 on
		// the third.
		while (numberedEvent-- > 0)
		{
			if (!sc.next(dailyScheduleClass != null ? dailyScheduleClass :
				(dailyScheduleClass = loadClass("[Ljavax.baja.schedule.BDailySchedule;", false))))
			{
				throw new ArrayIndexOutOfBoundsException();
			}
		}

		encodeSpecialEvent((BDailySchedule) sc.get(), failsafeValue, bb, valueTag, maxTimeValPerSchedule);
	}


	/**
	 * Writes the 3-byte week-and-day payload as the inverse of decodeWeekAndDay. Month -1 becomes
	 * 0xff and other months are shifted to 1-based; weekday -1 becomes 0xff and Sunday 0 becomes
	 * 7.
	 */
	public void encodeWeekAndDay(BWeekAndDaySchedule calendarEntry, ByteBuffer bb)
		throws IOException
	{
		byte[] weekNday = new byte[3];

		int bacMonth = calendarEntry.getMonth();
		int bacWeek = calendarEntry.getWeek();
		int bacDOW = calendarEntry.getWeekday();

		if (bacMonth == -1)
		{
			weekNday[0] = (byte) 0xff;
		}
		else
		{
			weekNday[0] = (byte) (bacMonth + 1);
		}
		// The week goes out as its low byte, so -1 writes 0xff.
		weekNday[1] = (byte) bacWeek;
		switch (bacDOW)
		{
			case -1:
				weekNday[2] = (byte) 0xff;
				break;
			case 0:
				weekNday[2] = (byte) 7;
				break;
			default:
				weekNday[2] = (byte) bacDOW;
				break;
		}
		bb.write(weekNday);
	}


	/**
	 * Expands a day into sorted transitions, one per start time; gaps before, between and after
	 * entries carry defValue. For example, 08:00-12:00 A and 13:00-17:00 B with default D give
	 * 00:00 D, 08:00 A, 12:00 D, 13:00 B, 17:00 D, while an empty day gives only 00:00 D.
	 */
	protected TimeValue[] makeDay(BDaySchedule daySch, Object defValue)
	{
		if (log().isTraceOn())
		{
			log().trace("makeDay(1.0): daySch=");
			BBcpLonScheduleDeviceExt.dump(daySch);
		}

		// The comparator returns 0 for equal instants, so the set keeps only the first TimeValue
		// added at each time of day.
		TreeSet set = new TreeSet(new Comparator()
		{
			/**
			 * Compares its two values for order.  Returns a negative integer,
			 * zero, or a positive integer as the first argument is less than,
			 * equal to, or greater than the second.
			 * @param o1 time value 1
			 * @param o2 time value 2
			 * @return either -1, 0, or positive: comparison results
			 */
			public final int compare(Object o1, Object o2)
			{
				return ((TimeValue) o1).compareTo(o2);
			}
		});
		TimeValue tVal = null;

		BTimeSchedule[] times = daySch.getTimesInOrder();

		// the first entry, if present, is critical because validity
		// determination requires two entries
		if (times.length > 0)
		{
			// create first entry for the day
			BTimeSchedule time = times[0];
			// The first entry's start is added, and a midnight default is added only when that
			// start lies after midnight.
			tVal = new TimeValue(time.getStart(), bajaToJava(time.getEffectiveValue()));
			set.add(tVal);

			// if first entry does not start at midnight,
			// then the portion before it gets the default value
			if (tVal.millis() > 0)
			{
				set.add(new TimeValue(BTime.make(0, 0, 0, 0), defValue));
			}
			// make temp end time value for the first entry, which may have been valid
			tVal = new TimeValue(time.getFinish(), defValue);
		}
		else
		{
			// adding a time val for the whole day
			set.add(new TimeValue(BTime.make(0, 0, 0, 0), defValue));
		}

		// for each time value schedule
		for (int i = 1; i < times.length; i++)
		{
			BTimeSchedule time = times[i];

			// Adjacent entries, where the previous finish equals this start, get no default entry
			// between them.
			TimeValue tVal2 = new TimeValue(time.getStart(), bajaToJava(time.getEffectiveValue()));

			// place the new time value in the tree
			set.add(tVal2);
			// if this new entry does not start right where the prior entry ended, then
			// put a default value entry between these two
			if (tVal.millis() != tVal2.millis())
			{
				// In the example above, the pending 12:00 D end is added here because 12:00
				// differs from the 13:00 start.
				set.add(tVal);
			}

			// make the next instance of the temp end entry
			tVal = new TimeValue(time.getFinish(), defValue);
		}

		// default value after the last entry, unless it ends at midnight
		if ((tVal != null) && (tVal.millis() > 0))
		{
			// A finish at midnight reads as 0 ms and counts as the end of the day, so no trailing
			// default is added.
			set.add(tVal);
		}

		// The set iterates in time order, so the array comes out sorted by start time.
		TimeValue[] ret = new TimeValue[set.size()];
		Iterator it = set.iterator();
		for (int index = 0; it.hasNext();)
		{
			ret[index++] = (TimeValue) it.next();
		}
		if (log().isTraceOn())
		{
			System.out.println("TimeValue[] return array:");
			for (int i = 0; i < ret.length; i++)
			{
				System.out.println(new StringBuffer("ret[").append(i).append("]:").append(ret[i]).toString());
			}
		}

		return ret;
	}


	/**
	 * Builds a day from sorted transitions: each entry runs from its own time to the next entry's
	 * time, and the last one runs to midnight. For example, 00:00 D, 08:00 A gives 00:00-08:00 D
	 * and 08:00-00:00 A.
	 */
	protected BDaySchedule makeDay(TimeValue[] tVals, Object defValue)
	{

		if (log().isTraceOn())
		{
			log().trace("makeDay(1.0): tvs=");
			for (int i = 0; i < tVals.length; i++)
			{
				System.out.println(new StringBuffer("tvs[").append(i).append("]:").append(tVals[i]).toString());
			}
		}

		BDaySchedule ret = new BDaySchedule();
		BTimeSchedule tSch;
		for (int i = 0; i < tVals.length; i++)
		{
			tSch = new BTimeSchedule();
			// With startEnd true, out-of-range time fields become 0.
			tSch.setStart(makeTime(tVals[i], true));
			if (i + 1 >= tVals.length)
			{
				// last entry runs until midnight
				tSch.setFinish(BTime.make(0, 0, 0, 0));
			}
			else
			{
				tSch.setFinish(makeTime(tVals[i + 1], true));
			}
			// defValue is declared as Object, so the old-style javaToBaja runs here. A null entry
			// value, such as one from a tag-0 wire entry, takes defValue and gets a null status.
			tSch.setEffectiveValue(javaToBaja(tVals[i].value, defValue));
			ret.add(tSch);
		}
		if (log().isTraceOn())
		{
			System.out.println("ret daySch=");
			BBcpLonScheduleDeviceExt.dump(ret);

		}
		return ret;
	}


	/**
	 * Sets the device extension used for calendar references and unconfigured special events, as
	 * the constructor taking an extension also does.
	 */
	public void setDeviceExt(BBcpLonScheduleDeviceExt dext)
	{
		devext = dext;
	}


	//
	// Helper Methods
	//

	public static void main(String[] args)
	{
	}


	/**
	 * Builds a BTime from a TimeValue, replacing each out-of-range field with 0 when startEnd is
	 * true, or with 23, 59, 59 or 999 when it is false. For example, hour 25 and minute 30 with
	 * startEnd true give 00:30.
	 */
	protected final BTime makeTime(TimeValue tVal, boolean startEnd)
	{
		return BTime.make((tVal.hour >= 0) && (tVal.hour <= 23) ? tVal.hour : (startEnd ? 0 : 23),
						  (tVal.minute >= 0) && (tVal.minute <= 59) ? tVal.minute : (startEnd ? 0 : 59),
						  (tVal.second >= 0) && (tVal.second <= 59) ? tVal.second : (startEnd ? 0 : 59),
						  (tVal.millis >= 0) && (tVal.millis <= 999) ? tVal.millis : (startEnd ? 0 : 999));
	}


	/**
	 * Unwraps a status value into a Boolean, a Double, an Integer enum ordinal or a String. A null
	 * value or a null status gives null, which the encoders later write in the null form.
	 */
	protected Object bajaToJava(BStatusValue value)
	{
		Object ret = null;

		if ((value != null) && !value.getStatus().isNull())
		{
			if (value instanceof BStatusBoolean)
			{
				ret = ((BStatusBoolean) value).getValue() ? Boolean.TRUE : Boolean.FALSE;
			}
			else if (value instanceof BStatusNumeric)
			{
				ret = new Double( ((BStatusNumeric) value).getValue() );
			}
			else if (value instanceof BStatusEnum)
			{
				ret = new Integer( ((BStatusEnum) value).getValue().getOrdinal() );
			}
			else if (value instanceof BStatusString)
			{
				ret = ((BStatusString) value).getValue();
			}
			else
			{
				throw new IllegalArgumentException(new StringBuffer("Invalid BStatusValue: ").append(
					value.getClass()).toString());
			}
		}

		return ret;
	}
	
	/**
	 * Works like bajaToJava but ignores the status, so a null-status value still yields its raw
	 * value; only a null reference gives null.
	 */
	protected Object bajaToJavaNullOk(BStatusValue value)
	{
		Object ret = null;

		if (value == null)
		{
			ret = null;
		}
		else if (value instanceof BStatusBoolean)
		{
			ret = ((BStatusBoolean) value).getValue() ? Boolean.TRUE : Boolean.FALSE;
		}
		else if (value instanceof BStatusNumeric)
		{
			ret = new Double( ((BStatusNumeric) value).getValue() );
		}
		else if (value instanceof BStatusEnum)
		{
			ret = new Integer( ((BStatusEnum) value).getValue().getOrdinal() );
		}
		else if (value instanceof BStatusString)
		{
			ret = ((BStatusString) value).getValue();
		}
		else
		{
			throw new IllegalArgumentException(new StringBuffer("Invalid BStatusValue:").append(value).append(
				" {").append(value.getType()).append('}').toString());
		}

		return ret;
	}


	/**
	 * old skool version of conversion method 
	 * converts the java value, or the default if the java value is null;
	 * in the latter case the result gets a null status
	 */
	protected BStatusValue javaToBaja(Object javaValue, Object defValue)
	{
		BStatusValue ret = null;

		// For example, javaValue null with defValue Double 21.5 gives a BStatusNumeric of 21.5
		// marked null, while javaValue Boolean TRUE gives a plain true.
		Object trial = javaValue;
		if (trial == null)
		{
			trial = defValue;
		}

		if (trial instanceof Boolean)
		{
			ret = new BStatusBoolean(((Boolean) trial).booleanValue());
		}
		else if (trial instanceof Double)
		{
			ret = new BStatusNumeric(((Double) trial).doubleValue());
		}
		else if (trial instanceof Integer)
		{
			// Enum ordinals become a BDynamicEnum built from the ordinal alone.
			ret = new BStatusEnum(BDynamicEnum.make(((Integer) trial).intValue()));
		}
		else if (trial instanceof String)
		{
			ret = new BStatusString((String) trial);
		}
		else
		{
			throw new IllegalStateException(new StringBuffer("Unexpected output type: ").append(
				trial.getClass()).toString());
		}

		if (javaValue == null)
		{
			ret.setStatusNull(true);
		}

		return ret;
	}


	/**
	 * new skool conversion method.  provides more fidelity
	 * returns the given baja value when the java value is null,
	 * throws on an unexpected java type
	 */
	protected BStatusValue javaToBaja(Object trial, BStatusValue baja)
	{

		BStatusValue ret = null;

		if (trial == null)
		{
			// A null Java value returns the given baja object itself, with its status as it was.
			return baja;
		}
		else if (trial instanceof Boolean)
		{
			ret = new BStatusBoolean(((Boolean) trial).booleanValue());
		}
		else if (trial instanceof Double)
		{
			ret = new BStatusNumeric(((Double) trial).doubleValue());
		}
		else if (trial instanceof Integer)
		{
			ret = new BStatusEnum(BDynamicEnum.make(((Integer) trial).intValue()));
		}
		else if (trial instanceof String)
		{
			ret = new BStatusString((String) trial);
		}
		else
		{
			throw new IllegalStateException(new StringBuffer("Unexpected output type: ").append(
				trial.getClass()).toString());
		}

		if (trial == null)
		{
			ret.setStatusNull(true);
		}

		return ret;
	}


	/**
	 * Every call looks up the same named log.
	 */
	static Log log()
	{
		return Log.getLog("bcsv3.schedule");
	}


	/**
	 * Resolves a class by name. With asIs false, the name is an array descriptor and its element
	 * class is returned, so "[Ljavax.baja.schedule.BDailySchedule;" gives BDailySchedule.
	 */
	static Class loadClass(String forName, boolean asIs)
	{
		Class ret = null;
		try
		{
			ret = Class.forName(forName);
			if (!asIs)
			{
				ret = ret.getComponentType();
			}
		}
		catch (ClassNotFoundException cfe)
		{
			Throwable guarded = (cfe.getCause() != null) ? cfe : cfe;
			String mess = guarded.getMessage();
			// A missing class surfaces as NoClassDefFoundError carrying the lookup's message, so
			// callers need no checked handling.
			throw new NoClassDefFoundError(mess);
		}
		return ret;
	}


	/**
	 * Prints each element of the set with its index, for tracing.
	 */
	static void dumpSet(TreeSet nano, String mess)
	{
		System.out.println(new StringBuffer().append(mess).append(", set:").toString());
		Iterator iter = nano.iterator();

		for (int i = 0; iter.hasNext(); i++)
		{
			System.out.println(new StringBuffer().append(i).append(':').append(iter.next()).toString());
		}
	}


	//
	// Protected tools
	//

	static class TimeValue
	{
		/**
		 * Time of day split into fields; millis holds milliseconds, so a wire hundredth of 50 is
		 * stored as 500.
		 */
		public int hour;
		public int minute;
		public int second;
		public int millis;
		/**
		 * The decoded value: a Boolean, a Double, an Integer enum ordinal, a String, or null for a
		 * null entry that is later replaced by the default.
		 */
		public Object value;


		/**
		 * Orders by millis() only; the value takes no part in the comparison.
		 */
		public int compareTo(Object turtle)
		{
			int ret = -1;
			int tmilli = millis();
			int omillis = ((TimeValue) turtle).millis();
			if (tmilli < omillis)
			{
				ret = -1;
			}
			else
			{
				// At this point tmilli is not below omillis, so equal times give 1 - 1 = 0 and a
				// later time gives 1 - 0 = 1.
				ret = 1 - (tmilli <= omillis ? 1 : 0);
			}

			return ret;
		}


		/**
		 * Milliseconds since midnight; 08:30:15.250 gives 15000 + 1800000 + 28800000 + 250 =
		 * 30615250.
		 */
		public int millis()
		{
			return (second * 1000) + (minute * 60 * 1000) + (hour * 60 * 60 * 1000) + millis;
		}


		/**
		 * Converts milliseconds back to hundredths, so 250 gives 25; a negative millis is passed
		 * through unchanged.
		 */
		public int hund()
		{
			return millis >= 0 ? millis / 10 : millis;
		}


		public String toString()
		{
			return new StringBuffer().append(hour).append(':').append(minute).append(':').append(second).append(
				'.').append(millis).append(", ").append(value).toString();
		}


		public TimeValue()
		{
		}


		public TimeValue(BTime b, Object display)
		{
			hour = b.getHour();
			minute = b.getMinute();
			second = b.getSecond();
			millis = b.getMillisecond();
			value = display;
		}


		public TimeValue(BBacnetTime bacNet, Object display)
		{
			hour = bacNet.getHour();
			minute = bacNet.getMinute();
			second = bacNet.getSecond();
			millis = bacNet.getHundredth();
			// Hundredths are scaled to milliseconds only when positive, so 0 stays 0 and a
			// negative value is kept as is.
			if (millis > 0)
			{
				millis *= 10;
			}
			value = display;
		}
	}


	/**
	 * default constructor
	 */
	public ScheduleSupport0()
	{
	}


	/**
	 * main constructor
	 */
	public ScheduleSupport0(BBcpLonScheduleDeviceExt devext)
	{
		this.devext = devext;
	}


	/**
	 * decodes a tagged default value from the buffer as a BStatusBoolean;
	 * tag 0 gives a null status, unknown tags throw
	 */
	private final BStatusValue decodeScheduleDefault(BStatusBoolean failSafeValue, ByteBuffer bb)
		throws IOException
	{
		BStatusValue ret = null;

		int valInt;
		boolean valBoolean;
		float valFloat;

		// Tags 1, 2, 3 and 9 all read a 32-bit little-endian integer, and any nonzero value means
		// true.
		byte tag = bb.readByte();
		switch (tag)
		{
			case 0:
				ret = new BStatusBoolean(false, BStatus.nullStatus);
				break;
			case 1:
				ret = new BStatusBoolean(decodePrimitiveBoolean(bb));
				break;
			case 2:
				ret = new BStatusBoolean(decodePrimitiveBoolean(bb));
				break;
			case 3:
				ret = new BStatusBoolean(decodePrimitiveBoolean(bb));
				break;
			case 4:
				valFloat = decodePrimitiveFloat(bb);
				// A float tag gives true for any value other than 0.0, so 0.5 gives true.
				ret = new BStatusBoolean(!BFloat.equals(valFloat,0.0f));
				break;
			case 9:
				ret = new BStatusBoolean(decodePrimitiveBoolean(bb));
				break;
			default:
				throw new IOException(new StringBuffer("Invalid tag: ").append(tag).toString());
		}

		return ret;
	}


	private final BStatusValue decodeScheduleDefault(BStatusNumeric failSafeValue, ByteBuffer bb)
		throws IOException
	{
		BStatusValue ret = null;

		int valInt;
		boolean valBoolean;
		float valFloat;

		byte tag = bb.readByte();
		switch (tag)
		{
			case 0:
				// Tag 0 gives 0.0 marked with null status.
				ret = new BStatusNumeric(0.0, BStatus.nullStatus);
				break;
			case 1:
				valBoolean = decodePrimitiveBoolean(bb);
				ret = new BStatusNumeric(valBoolean ? 1.0 : 0.0);
				break;
			case 2:
				// Tags 2 and 9 read the four bytes as unsigned and narrow the result to int.
				valInt = (int) decodePrimitiveUnsigned(bb);
				ret = new BStatusNumeric(valInt);
				break;
			case 3:
				// Tag 3 reads the same four bytes as a signed int, so ff ff ff ff gives -1.
				valInt = decodePrimitiveInt(bb);
				ret = new BStatusNumeric(valInt);
				break;
			case 4:
				valFloat = decodePrimitiveFloat(bb);
				ret = new BStatusNumeric(valFloat);
				break;
			case 9:
				valInt = (int) decodePrimitiveUnsigned(bb);
				ret = new BStatusNumeric(valInt);
				break;
			default:
				throw new IOException(new StringBuffer("Invalid tag: ").append(tag).toString());
		}

		return ret;
	}


	private final BStatusValue decodeScheduleDefault(BStatusEnum failSafeValue, ByteBuffer bb)
		throws IOException
	{
		BStatusValue ret = null;

		int valInt;
		boolean valBoolean;
		float valFloat;

		// Decoded numbers are looked up as ordinals in the failsafe's own enum range, so the
		// result carries the failsafe's tags.
		BEnumRange range = failSafeValue.getValue().getRange();
		byte tag = bb.readByte();
		switch (tag)
		{
			case 0:
				// Tag 0 keeps the failsafe's enum but marks it null.
				ret = new BStatusEnum(failSafeValue.getEnum(), BStatus.nullStatus);
				break;
			case 1:
				valBoolean = decodePrimitiveBoolean(bb);
				ret = new BStatusEnum(range.get(valBoolean ? 1 : 0));
				break;
			case 2:
				valInt = (int) decodePrimitiveUnsigned(bb);
				ret = new BStatusEnum(range.get(valInt));
				break;
			case 3:
				valInt = decodePrimitiveInt(bb);
				ret = new BStatusEnum(range.get(valInt));
				break;
			case 4:
				valFloat = decodePrimitiveFloat(bb);
				// The float is truncated toward zero before the lookup, so 2.9 gives ordinal 2.
				ret = new BStatusEnum(range.get((int) valFloat));
				break;
			case 9:
				valInt = (int) decodePrimitiveUnsigned(bb);
				ret = new BStatusEnum(range.get(valInt));
				break;
			default:
				throw new IOException(new StringBuffer("Invalid tag: ").append(tag).toString());
		}

		return ret;
	}


	private final BStatusValue decodeScheduleDefault(BStatusString failSafeValue, ByteBuffer bb)
		throws IOException
	{
		BStatusValue ret = null;

		int valInt;
		boolean valBoolean;
		float valFloat;

		byte tag = bb.readByte();
		switch (tag)
		{
			case 0:
				// Tag 0 gives an empty string marked null; the other tags write the number as
				// decimal text, so an int 42 gives "42".
				ret = new BStatusString("", BStatus.nullStatus);
				break;
			case 1:
				valBoolean = decodePrimitiveBoolean(bb);
				ret = new BStatusString(valBoolean ? "true" : "false");
				break;
			case 2:
				valInt = (int) decodePrimitiveUnsigned(bb);
				ret = new BStatusString(String.valueOf(valInt));
				break;
			case 3:
				valInt = decodePrimitiveInt(bb);
				ret = new BStatusString(String.valueOf(valInt));
				break;
			case 4:
				valFloat = decodePrimitiveFloat(bb);
				ret = new BStatusString(String.valueOf(valFloat));
				break;
			case 9:
				valInt = (int) decodePrimitiveUnsigned(bb);
				ret = new BStatusString(String.valueOf(valInt));
				break;
			default:
				throw new IOException(new StringBuffer("Invalid tag: ").append(tag).toString());
		}

		return ret;
	}


	/**
	 * decodes one time/value entry according to the type of the failsafe value;
	 * throws IAE for an unsupported type
	 */
	private final TimeValue decodeTimeValue(ByteBuffer bb, BStatusValue failSafeValue)
		throws IOException
	{
		TimeValue ret = null;

		if (failSafeValue.getType().is(BStatusBoolean.TYPE))
		{
			ret = decodeTimeValue(bb, (BStatusBoolean) failSafeValue);
		}
		else if (failSafeValue.getType().is(BStatusNumeric.TYPE))
		{
			ret = decodeTimeValue(bb, (BStatusNumeric) failSafeValue);
		}
		else if (failSafeValue.getType().is(BStatusEnum.TYPE))
		{
			ret = decodeTimeValue(bb, (BStatusEnum) failSafeValue);
		}
		else if (failSafeValue.getType().is(BStatusString.TYPE))
		{
			ret = decodeTimeValue(bb, (BStatusString) failSafeValue);
		}
		else
		{
			throw new IllegalArgumentException(failSafeValue.getClass().toString());
		}

		return ret;
	}


	/**
	 * Reads the four time bytes in the order encodeTimeValue writes them: hour, minute, second,
	 * hundredths.
	 */
	private final BBacnetTime readTime(ByteBuffer bb)
		throws IOException
	{
		return BBacnetTime.make(bb.read(), bb.read(), bb.read(), bb.read());
	}


	private final TimeValue decodeTimeValue(ByteBuffer bb, BStatusBoolean failSafeValue)
		throws IOException
	{
		TimeValue ret = null;

		// Every time/value entry is 9 bytes: the 4-byte time, a tag byte and 4 value bytes.
		BBacnetTime time = readTime(bb);
		boolean valBoolean = false;
		float valFloat;
		byte tag = bb.readByte();
		switch (tag)
		{
			// Tag 0xff marks an unconfigured entry. Its 4 value bytes are skipped, and null is
			// returned so that decodeTimeValues drops the entry.
			case (byte) 0xff:
				skipReadBytes(bb, 4);
				return null;
			// Tag 0 consumes its 4 value bytes and keeps the time with a null value, which later
			// takes the schedule default.
			case 0:
				bb.readInt();
				return new TimeValue(time, null);
			case 1:
				valBoolean = decodePrimitiveBoolean(bb);
				break;
			case 2:
				valBoolean = decodePrimitiveBoolean(bb);
				break;
			case 3:
				valBoolean = decodePrimitiveBoolean(bb);
				break;
			case 4:
				valFloat = decodePrimitiveFloat(bb);
				// The float is compared against 0.0, so only an exact zero is false.
				valBoolean = valFloat != 0.0;
				break;
			case 9:
				valBoolean = decodePrimitiveBoolean(bb);
				break;
			default:
				throw new IOException(new StringBuffer("Invalid tag: ").append(tag).toString());
		}
		ret = new TimeValue(time, (valBoolean ? Boolean.TRUE : Boolean.FALSE));

		return ret;
	}


	private final TimeValue decodeTimeValue(ByteBuffer bb, BStatusNumeric failSafeValue)
		throws IOException
	{
		TimeValue ret = null;

		BBacnetTime time = readTime(bb);
		byte tag = bb.readByte();
		double valReal = 0.0;
		int valInt;
		float valFloat;

		switch (tag)
		{
			case (byte) 0xff:
				skipReadBytes(bb, 4);
				return null;
			case 0:
				bb.readInt();
				return new TimeValue(time, null);
			case 1:
				// A boolean becomes 1.0 or 0.0.
				boolean valBoolean = decodePrimitiveBoolean(bb);
				valReal = valBoolean ? 1.0 : 0.0;
				break;
			case 2:
				valInt = (int) decodePrimitiveUnsigned(bb);
				valReal = valInt;
				break;
			case 3:
				valInt = decodePrimitiveInt(bb);
				valReal = valInt;
				break;
			case 4:
				valFloat = decodePrimitiveFloat(bb);
				valReal = valFloat;
				break;
			case 9:
				valInt = (int) decodePrimitiveUnsigned(bb);
				valReal = valInt;
				break;
			default:
				throw new IOException(new StringBuffer("Invalid tag: ").append(tag).toString());
		}
		ret = new TimeValue(time, new Double(valReal));

		return ret;
	}


	private final TimeValue decodeTimeValue(ByteBuffer bb, BStatusEnum failSafeValue)
		throws IOException
	{
		TimeValue ret = null;

		BBacnetTime time = readTime(bb);
		byte tag = bb.readByte();
		int valInt = 0;
		float valFloat;
		switch (tag)
		{
			case (byte) 0xff:
				skipReadBytes(bb, 4);
				return null;
			case 0:
				bb.readInt();
				return new TimeValue(time, null);
			case 1:
				boolean valBoolean = decodePrimitiveBoolean(bb);
				valInt = valBoolean ? 1 : 0;
				break;
			case 2:
				valInt = (int) decodePrimitiveUnsigned(bb);
				break;
			case 3:
				valInt = decodePrimitiveInt(bb);
				break;
			case 4:
				valFloat = decodePrimitiveFloat(bb);
				// The float is truncated to an int ordinal, so -1.5 gives -1.
				valInt = (int) valFloat;
				break;
			case 9:
				valInt = (int) decodePrimitiveUnsigned(bb);
				break;
			default:
				throw new IOException(new StringBuffer("Invalid tag: ").append(tag).toString());
		}
		ret = new TimeValue(time, new Integer(valInt));
		return ret;
	}


	private final TimeValue decodeTimeValue(ByteBuffer bb, BStatusString failSafeValue)
		throws IOException
	{
		TimeValue ret = null;

		BBacnetTime time = readTime(bb);
		byte tag = bb.readByte();
		String valStr = "";
		int valInt;
		boolean validBoolean = false;
		float valFloat;

		switch (tag)
		{
			case (byte) 0xff:
				skipReadBytes(bb, 4);
				return null;
			case 0:
				// Tag 0 consumes its value bytes and leaves the string null, the same null-value
				// result as the other overloads.
				valInt = bb.readInt();
				valStr = null;
				break;
			case 1:
				validBoolean = decodePrimitiveBoolean(bb);
				valStr = validBoolean ? "true" : "false";
				break;
			case 2:
				valInt = (int) decodePrimitiveUnsigned(bb);
				valStr = String.valueOf(valInt);
				break;
			case 3:
				valInt = decodePrimitiveInt(bb);
				valStr = String.valueOf(valInt);
				break;
			case 4:
				valFloat = decodePrimitiveFloat(bb);
				valStr = String.valueOf(valFloat);
				break;
			case 9:
				valInt = (int) decodePrimitiveUnsigned(bb);
				valStr = String.valueOf(valInt);
				break;
			default:
				throw new IOException(new StringBuffer("Invalid tag: ").append(tag).toString());
		}
		ret = new TimeValue(time, valStr);
		return ret;
	}


	/**
	 * Reads valueTag consecutive 9-byte time/value entries and returns the configured ones in
	 * buffer order. For example, 6 slots with 2 unconfigured give a 4-element array while 54 bytes
	 * are consumed.
	 */
	private final TimeValue[] decodeTimeValues(ByteBuffer bb, BStatusValue failsafeValue, int valueTag)
		throws IOException
	{
		Vector timeValues = new Vector();
		for (int i = 0; i < valueTag; i++)
		{
			TimeValue val = decodeTimeValue(bb, failsafeValue);
			// unconfigured entries decode to null
			if (val != null)
			{
				timeValues.addElement(val);
			}
		}

		TimeValue[] ret = new TimeValue[timeValues.size()];
		timeValues.copyInto(ret);
		return ret;
	}


	/**
	 * Writes the boolean default as the valueTag byte and four bytes holding 1 or 0, or a float
	 * for tag 4.
	 */
	private final void encodeScheduleDefault(BStatusBoolean failSafeValue, ByteBuffer bb, int valueTag)
	{
		// A null reference or null status writes the null form: tag 0 followed by four zero bytes.
		if ((failSafeValue == null) || failSafeValue.getStatus().isNull())
		{
			encodeValueNull(bb);
		}
		else
		{
			int value = failSafeValue.getValue() ? 1 : 0;
			switch (valueTag)
			{
				case 1:
					bb.writeByte(valueTag);
					encodePrimitive(bb, (int) value);
					break;
				case 2:
					bb.writeByte(valueTag);
					encodePrimitive(bb, (int) value);
					break;
				case 3:
					bb.writeByte(valueTag);
					encodePrimitive(bb, (int) value);
					break;
				case 4:
					bb.writeByte(valueTag);
					encodePrimitive(bb, value != 0 ? 1.0f : 0.0f);
					break;
				case 9:
					bb.writeByte(valueTag);
					encodePrimitive(bb, (int) value);
					break;
				default:
					// An unsupported valueTag falls back to the null form instead of throwing.
					encodeValueNull(bb);
					break;
			}
		}
	}


	private final void encodeScheduleDefault(BStatusNumeric failSafeValue, ByteBuffer bb, int valueTag)
	{
		if ((failSafeValue == null) || failSafeValue.getStatus().isNull())
		{
			encodeValueNull(bb);
		}
		else
		{
			double value = failSafeValue.getValue();
			switch (valueTag)
			{
				case 1:
					bb.writeByte(valueTag);
					encodePrimitive(bb, value != 0.0 ? 1 : 0);
					break;
				case 2:
					bb.writeByte(valueTag);
					// Tag 2 is unsigned, so the double is truncated and negatives clamp to 0: -3.7
					// becomes -3 and then 0, while 7.9 becomes 7.
					long operand = (long) value;
					operand = operand < 0 ? 0 : operand;
					encodePrimitive(bb, operand);
					break;
				case 3:
					bb.writeByte(valueTag);
					encodePrimitive(bb, (int) value);
					break;
				case 4:
					bb.writeByte(valueTag);
					encodePrimitive(bb, (float) value);
					break;
				case 9:
					bb.writeByte(valueTag);
					encodePrimitive(bb, (int) value);
					break;
				default:
					encodeValueNull(bb);
					break;
			}
		}
	}


	private final void encodeScheduleDefault(BStatusEnum failSafeValue, ByteBuffer bb, int valueTag)
	{
		if ((failSafeValue == null) || failSafeValue.getStatus().isNull())
		{
			encodeValueNull(bb);
		}
		else
		{
			int value = (int) failSafeValue.getValue().getOrdinal();
			switch (valueTag)
			{
				case 1:
					bb.writeByte(valueTag);
					encodePrimitive(bb, value != 0 ? 1 : 0);
					break;
				case 2:
					bb.writeByte(valueTag);
					// Clearing the sign bit keeps the unsigned form non-negative: ordinal 5 stays
					// 5, and -1 becomes 0x7fffffff.
					encodePrimitive(bb, value & 0x7fffffff);
					break;
				case 3:
					bb.writeByte(valueTag);
					encodePrimitive(bb, value);
					break;
				case 4:
					bb.writeByte(valueTag);
					encodePrimitive(bb, (float) value);
					break;
				case 9:
					bb.writeByte(valueTag);
					encodePrimitive(bb, value);
					break;
				default:
					encodeValueNull(bb);
					break;
			}
		}
	}


	private final void encodeScheduleDefault(BStatusString failSafeValue, ByteBuffer bb, int valueTag)
	{
		if ((failSafeValue == null) || failSafeValue.getStatus().isNull())
		{
			encodeValueNull(bb);
		}
		else
		{
			String value = failSafeValue.getValue();
			switch (valueTag)
			{
				case 1:
					bb.writeByte(valueTag);
					// Only the text "true", in any letter case, gives 1; any other text, including
					// "1", gives 0.
					encodePrimitive(bb, value.equalsIgnoreCase("true") ? 1 : 0);
					break;
				case 2:
					bb.writeByte(valueTag);
					// The numeric tags parse the text, so text such as "on" throws
					// NumberFormatException after the tag byte has been written.
					encodePrimitive(bb, Long.parseLong(value) & 0x7fffffff);
					break;
				case 3:
					bb.writeByte(valueTag);
					encodePrimitive(bb, Integer.parseInt(value));
					break;
				case 4:
					bb.writeByte(valueTag);
					encodePrimitive(bb, Float.parseFloat(value));
					break;
				case 9:
					bb.writeByte(valueTag);
					encodePrimitive(bb, Integer.parseInt(value));
					break;
				default:
					encodeValueNull(bb);
					break;
			}
		}
	}


	/**
	 * Writes one 9-byte time/value entry: hour, minute, second and hundredths, then a tag byte and
	 * four value bytes chosen by the value's Java type and valueTag.
	 */
	private final void encodeTimeValue(TimeValue tVal, ByteBuffer bb, int valueTag)
		throws IOException
	{
		// A null entry or the sentinel writes nine 0xff bytes. (byte) 0xff promotes to the int -1,
		// so the sentinel matches a valueTag of -1, not 255.
		if ((tVal == null) || (valueTag == (byte) 0xff))
		{
			for (int i = 0; i < 9; i++)
			{
				bb.writeByte(0xff);
			}

		}
		else
		{
			bb.writeByte(tVal.hour);
			bb.writeByte(tVal.minute);
			bb.writeByte(tVal.second);
			// Milliseconds are written as hundredths, so 250 gives 25 and the last digit is
			// dropped.
			bb.writeByte(tVal.millis / 10);

			if (tVal.value == null)
			{
				encodeValueNull(bb);
			}
			else if (tVal.value instanceof Boolean)
			{
				encodeValue((Boolean) tVal.value, bb, valueTag);
			}
			else if (tVal.value instanceof Double)
			{
				encodeValue((Double) tVal.value, bb, valueTag);
			}
			else if (tVal.value instanceof Integer)
			{
				encodeValue((Integer) tVal.value, bb, valueTag);
			}
			else if (tVal.value instanceof String)
			{
				encodeValue((String) tVal.value, bb, valueTag);
			}
			else
			{
				if (log().isTraceOn())
				{
					System.out.println(
						new StringBuffer("tv value=").append(tVal.value).append(tVal.value == null ? "" :
							new StringBuffer(" ").append(tVal.value.getClass()).toString()).toString());
				}
			}
		}
	}


	/**
	 * Writes exactly maxTimeValues entries, the given ones followed by unconfigured filler, or
	 * throws before writing anything when there are too many.
	 */
	private final void encodeTimeValues(TimeValue[] tVals, ByteBuffer bb, int valueTag, int maxTimeValues)
		throws IOException
	{
		int howMany;
		// With the -1 sentinel no real entries are written, so the whole block is filler.
		if (valueTag == (byte) 0xff)
		{
			howMany = 0;
		}
		else
		{
			howMany = tVals.length;
		}
		// For example, 5 transitions against a limit of 6 write 5 entries and one filler, 54 bytes
		// in all, while 7 transitions throw.
		if (howMany > maxTimeValues)
		{
			throw new IOException("Device limit exceeded: too many TimeValues");
		}
		{
			for (int i = 0; i < howMany; i++)
			{
				encodeTimeValue(tVals[i], bb, valueTag);
				if (log().isTraceOn())
				{
					System.out.println(
						new StringBuffer("Time value i=").append(i).append(", ").append(valueTag).append(", ").append(
							tVals[i].toString()).toString());
				}
			}
			// Filler passes the sentinel tag, so encodeTimeValue writes nine 0xff bytes per slot.
			for (int i = howMany; i < maxTimeValues; i++)
			{
				encodeTimeValue(null, bb, (byte) 0xff);
			}
		}
	}


	/**
	 * Writes the low 32 bits of val, least significant byte first, so 0x12345678 gives 78 56 34
	 * 12; higher bits are dropped.
	 */
	private final void encodePrimitive(ByteBuffer bb, long val)
	{
		// encode a 32 bit integer, little-endian
		bb.writeByte((byte) (val & 0x000000ff));
		val >>= 8;
		bb.writeByte((byte) (val & 0x000000ff));
		val >>= 8;
		bb.writeByte((byte) (val & 0x000000ff));
		val >>= 8;
		bb.writeByte((byte) (val & 0x000000ff));
	}


	/**
	 * The int counterpart of the long version, producing the same four bytes for the same value.
	 */
	private final void encodePrimitive(ByteBuffer bb, int val)
	{
		int mask = 0xff;
		// encode a 32 bit integer, little-endian
		bb.writeByte((byte) (val & mask));
		val >>= 8;
		bb.writeByte((byte) (val & mask));
		val >>= 8;
		bb.writeByte((byte) (val & mask));
		val >>= 8;
		bb.writeByte((byte) (val & mask));
	}


	/**
	 * Floats use the buffer's own writeFloat byte order rather than the hand-built little-endian
	 * order of the integers.
	 */
	private final void encodePrimitive(ByteBuffer bb, float val)
	{
		bb.writeFloat(val);
	}


	/**
	 * Assembles four little-endian bytes into an int as the inverse of encodePrimitive, so 78 56
	 * 34 12 gives 0x12345678.
	 */
	private final int decodePrimitiveInt(ByteBuffer bb)
		throws IOException
	{
		int ret = 0;

		ret = bb.readUnsignedByte();
		ret |= bb.readUnsignedByte() << 8;
		ret |= bb.readUnsignedByte() << 16;
		ret |= bb.readUnsignedByte() << 24;

		return ret;
	}


	/**
	 * Reads the same four little-endian bytes into a long for the unsigned tags 2 and 9.
	 */
	private final long decodePrimitiveUnsigned(ByteBuffer bb)
		throws IOException
	{
		long ret = 0;

		ret = bb.readUnsignedByte();
		ret |= (long) (bb.readUnsignedByte() << 8);
		ret |= (long) (bb.readUnsignedByte() << 16);
		ret |= (long) (bb.readUnsignedByte() << 24);

		return ret;
	}


	private final float decodePrimitiveFloat(ByteBuffer bb)
		throws IOException
	{
		return bb.readFloat();
	}


	/**
	 * Any nonzero 32-bit value is true.
	 */
	private final boolean decodePrimitiveBoolean(ByteBuffer bb)
		throws IOException
	{
		int valInt = decodePrimitiveInt(bb);
		return valInt == 0 ? false : true;
	}


	/**
	 * Writes a Boolean under valueTag as 1 or 0, or as 1.0f or 0.0f for tag 4; tag 0 and unknown
	 * tags produce the 5-byte null form.
	 */
	private final void encodeValue(Boolean b, ByteBuffer bb, int valueTag)
		throws IOException
	{
		switch (valueTag)
		{
			case 0:
				bb.writeByte(valueTag);
				encodePrimitive(bb, 0);
				break;
			case 1:
				bb.writeByte(valueTag);
				encodePrimitive(bb, b.booleanValue() ? 1 : 0);
				break;
			case 2:
				bb.writeByte(valueTag);
				encodePrimitive(bb, b.booleanValue() ? 1 : 0);
				break;
			case 3:
				bb.writeByte(valueTag);
				encodePrimitive(bb, b.booleanValue() ? 1 : 0);
				break;
			case 4:
				bb.writeByte(valueTag);
				encodePrimitive(bb, b.booleanValue() ? 1.0f : 0.0f);
				break;
			case 9:
				bb.writeByte(valueTag);
				encodePrimitive(bb, b.booleanValue() ? 1 : 0);
				break;
			default:
				encodeValueNull(bb);
				break;
		}
	}


	/**
	 * The null form is 5 bytes, tag 0 and a zero 32-bit value, the same length as the tag and
	 * value part of a normal entry.
	 */
	private final void encodeValueNull(ByteBuffer bb)
	{
		bb.writeByte((byte) 0);
		encodePrimitive(bb, 0);
	}


	/**
	 * Writes a Double under valueTag. Tag 1 writes 1 for any nonzero value, tags 3 and 9 truncate
	 * to int, tag 4 narrows to float, and unknown tags write the null form.
	 */
	private final void encodeValue(Double d, ByteBuffer bb, int valueTag)
	{
		switch (valueTag)
		{
			case 1:
				bb.writeByte(valueTag);
				encodePrimitive(bb, d.doubleValue() != 0 ? 1 : 0);
				break;
			case 2:
				bb.writeByte(valueTag);
				// For example, 21.7 becomes 21 and -2.5 becomes 0.
				long operand = (long) d.doubleValue();
				operand = operand < 0 ? 0 : operand;
				encodePrimitive(bb, operand);
				break;
			case 3:
				bb.writeByte(valueTag);
				encodePrimitive(bb, (int) d.doubleValue());
				break;
			case 4:
				bb.writeByte(valueTag);
				encodePrimitive(bb, (float) d.doubleValue());
				break;
			case 9:
				bb.writeByte(valueTag);
				encodePrimitive(bb, (int) d.doubleValue());
				break;
			default:
				encodeValueNull(bb);
				break;
		}
	}


	/**
	 * Writes an Integer ordinal under valueTag; tag 1 gives 1 for any nonzero ordinal, and tag 4
	 * converts the ordinal to float.
	 */
	private final void encodeValue(Integer i, ByteBuffer bb, int valueTag)
	{

		switch (valueTag)
		{
			case 1:
				bb.writeByte(valueTag);
				encodePrimitive(bb, i.intValue() != 0 ? 1 : 0);
				break;
			case 2:
				bb.writeByte(valueTag);
				encodePrimitive(bb, i.intValue() & 0x7fffffff);
				break;
			case 3:
				bb.writeByte(valueTag);
				encodePrimitive(bb, i.intValue());
				break;
			case 4:
				bb.writeByte(valueTag);
				encodePrimitive(bb, (float) i.intValue());
				break;
			case 9:
				bb.writeByte(valueTag);
				encodePrimitive(bb, i.intValue());
				break;
			default:
				encodeValueNull(bb);
				break;
		}
	}


	/**
	 * Writes a String by reading its text according to valueTag; the numeric tags parse it and so
	 * throw NumberFormatException on text that is not a number.
	 */
	private final void encodeValue(String str, ByteBuffer bb, int valueTag)
	{

		switch (valueTag)
		{
			case 1:
				bb.writeByte(valueTag);
				encodePrimitive(bb, (int) (str.equalsIgnoreCase("true") ? 1 : 0));
				break;
			case 2:
				bb.writeByte(valueTag);
				encodePrimitive(bb, Long.parseLong(str) & 0x7fffffff);
				break;
			case 3:
				bb.writeByte(valueTag);
				encodePrimitive(bb, Integer.parseInt(str));
				break;
			case 4:
				bb.writeByte(valueTag);
				encodePrimitive(bb, Float.parseFloat(str));
				break;
			case 9:
				bb.writeByte(valueTag);
				encodePrimitive(bb, Integer.parseInt(str));
				break;
			default:
				encodeValueNull(bb);
				break;
		}
	}


	/**
	 * Calendar entry type bytes, which the encode and decode methods use as literals, with 0xff
	 * for an unconfigured entry.
	 */
	public static final int CAL_ENTRYTYPE_DATE = 0;
	public static final int CAL_ENTRYTYPE_DATERANGE = 1;
	public static final int CAL_ENTRYTYPE_WEEKNDAY = 2;


}
