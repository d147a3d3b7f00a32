package com.teltezo.v3.ax.server.devices.lonworks.schedule;

import javax.baja.schedule.BDaySchedule;
import javax.baja.schedule.BTimeSchedule;
import javax.baja.sys.BTime;

/**
 * Version 4 of the schedule codec. The byte layout is the one of ScheduleSupport0; only the day
 * conversion differs: the hours a day schedule leaves empty are written as NULL values, so the
 * device relinquishes to its schedule default there, and NULL entries read from the device are
 * gaps of the day schedule.
 */
public class ScheduleSupport4 extends ScheduleSupport0
{
	public ScheduleSupport4(BBcpLonScheduleDeviceExt devext)
	{
		super(devext);
	}

	public String getVersion()
	{
		return "ScheduleSupport 4.0";
	}

	/**
	 * Gaps are NULL whatever the schedule default: one block 08:00-17:00 with value v gives
	 * {00:00 NULL, 08:00 v, 17:00 NULL}.
	 */
	protected TimeValue[] makeDay(BDaySchedule daySch, Object defValue)
	{
		return super.makeDay(daySch, null);
	}

	/**
	 * Each entry with a value runs to the next entry's time (the last one to midnight); entries
	 * with a NULL value only end the one before them.
	 */
	protected BDaySchedule makeDay(TimeValue[] tVals, Object defValue)
	{
		BDaySchedule ret = new BDaySchedule();
		for (int i = 0; i < tVals.length; i++)
		{
			if (tVals[i].value == null)
				continue;
			BTimeSchedule tSch = new BTimeSchedule();
			tSch.setStart(makeTime(tVals[i], true));
			tSch.setFinish(i + 1 < tVals.length ? makeTime(tVals[i + 1], true) : BTime.make(0, 0, 0, 0));
			tSch.setEffectiveValue(javaToBaja(tVals[i].value, defValue));
			ret.add(tSch);
		}
		return ret;
	}
}
