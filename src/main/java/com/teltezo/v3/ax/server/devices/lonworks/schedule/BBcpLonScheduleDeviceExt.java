/*
 * Maps Niagara calendar and schedule components to a fixed-layout schedule area in a LonWorks
 * device file. That area holds calendar units and schedule units whose counts, offsets and sizes
 * come from the deviceParameters property. Discovery and upload walk every unit and classify it
 * from its raw bytes; upload then adds the missing supervisor components to the device, each with
 * a matching export under this extension. readRemote and writeRemote move one export's supervisor
 * through the codec held in supp, and setSupport swaps that codec. All byte access funnels through
 * ftp_read and ftp_write, which hold a global FTP lock, or use schedule.bin in the station home
 * when fileIndex is -2.
 */
package com.teltezo.v3.ax.server.devices.lonworks.schedule;

import com.teltezo.v3.ax.server.devices.lonworks.BBcpSupportLonworksDevice;
import com.teltezo.v3.ax.server.proxy.ProxyFactory;
import com.teltezo.v3.ax.server.util.BcpDatabaseUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Vector;

import javax.baja.io.ByteBuffer;
import javax.baja.log.Log;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.LonException;
import javax.baja.lonworks.util.LonFile;
import javax.baja.naming.BOrd;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.schedule.BCalendarSchedule;
import javax.baja.schedule.BCompositeSchedule;
import javax.baja.schedule.BDailySchedule;
import javax.baja.schedule.BDateRangeSchedule;
import javax.baja.schedule.BDateSchedule;
import javax.baja.schedule.BDaySchedule;
import javax.baja.schedule.BEnumSchedule;
import javax.baja.schedule.BNumericSchedule;
import javax.baja.schedule.BTimeSchedule;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.schedule.driver.BScheduleDeviceExt;
import javax.baja.schedule.driver.BScheduleExport;
import javax.baja.schedule.driver.BScheduleImportExt;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.BWeekday;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Device extension of BBcpLonScheduleDeviceExt object. This object is responsible for framework such as discover, 
 * upload, createschedules etc..
 */
public class BBcpLonScheduleDeviceExt extends BScheduleDeviceExt {

    public boolean getSkipWriteOnError() {
        // Backed by the skipWriteOnError property, which starts as false.
        return getBoolean(skipWriteOnError);
    }

    public void setSkipWriteOnError(boolean v) {
        setBoolean(skipWriteOnError, v, null);
    }

    /**
     * Declared with flag value 4 and a default of false; the getter and setter above read and
     * write it through the component property system.
     */
    public static final Property skipWriteOnError = newProperty(
            4, false, null);

    /**
     * Subscribe window, one day by default.
     */
    public BRelTime getSubscribeWindow() {
        return (BRelTime) get(subscribeWindow);
    }

    /**
     * @see #getSubscribeWindow
     * @param ov
     */
    public void setSubscribeWindow(BRelTime ov) {
        set(subscribeWindow, ov, null);
    }

    public static final Property subscribeWindow = newProperty(4,
            BRelTime.DAY, null);

    /**
     * Holds the device file geometry (calendar and schedule counts, offsets, unit sizes, entry
     * counts) and the file index. Every read, write and size calculation below queries it afresh,
     * so an edit here takes effect on the next call.
     */
    public BScheduleParams getDeviceParameters() {
        return (BScheduleParams) get(deviceParameters);
    }

    public void setDeviceParameters(BScheduleParams v) {
        set(deviceParameters, v, null);
    }

    /**
     * Each extension starts with its own new BScheduleParams instance.
     */
    public static final Property deviceParameters = newProperty(
            4, new BScheduleParams(), null);

    /**
     * Submits a schedule discovery job and returns its ord.
     */
    public BOrd submitScheduleDiscoveryJob() {
        return (BOrd) invoke(submitScheduleDiscoveryJob, null, null);
    }

    /**
     * Invoking it runs doSubmitScheduleDiscoveryJob, which returns the job ord or null.
     */
    public static final Action submitScheduleDiscoveryJob = newAction(
            0, null);

    /**
     * action for creating schedule slots from logic device calendars and schedules.
     */
    public void createSchedules() {
        // Runs doCreateSchedules, which is simply upload.
        invoke(createSchedules, null, null);
    }

    public static final Action createSchedules = newAction(0, null);

    /**
     * Dumps the device file to deviceDump.bin in the station home.
     */
    public void dump() {
        // Runs doDump.
        invoke(dump, null, null);
    }

    public static final Action dump = newAction(4, null);

    /**
     * Erases the device units that have no export.
     */
    public static final Action deleteUnused = newAction(4, null);

    /**
     * Selects the codec version, see setSupport.
     */
    public static final Action setSupp = newAction(4, BInteger.make(4), null);

    //  Type info

    public static final Type TYPE;

    /**
     * Get the <code>Type</code> instance for this class.
     */
    public Type getType() {
        return TYPE;
    }

    static {
        // Registers the class with the Niagara type system; getType returns this value.
        TYPE = Sys.loadType(BBcpLonScheduleDeviceExt.class);
    }

    /**
     * Facets passed to toString in dump(BTimeSchedule) so that start and finish times print with
     * seconds and milliseconds.
     */
    private static final Context dumpCx = BFacets.make(
            "showSeconds", BBoolean.TRUE, "showMilliseconds", BBoolean.TRUE);
    /**
     * Shared log for the trace output of every read, write and delete and for the type-mismatch
     * warnings in readSchedule.
     */
    private static final Log log = Log.getLog("bcsv3.schedule");

    /**
     * Only a BLonDevice parent is accepted; device(), upload, discover and the ftp helpers all
     * cast getDevice() to BLonDevice.
     */
    public boolean isParentLegal(BComponent c) {
        return c instanceof BLonDevice;
    }

    /**
     * Returns null, so no export comes from this factory method; upload creates
     * BBcpLonCalendarExport and BBcpLonScheduleExport objects directly.
     */
    public BScheduleExport makeExport(String name) {
        return null;
    }

    /**
     * Returns null as well, so no import extension is created here.
     */
    public BScheduleImportExt makeImportExt() {
        return null;
    }

    public void doDump() {
        try {
            // Reads a fixed length of 31420 bytes from the start of the device file, through the
            // test file when test mode is on. The bytes go unchanged into deviceDump.bin,
            // replacing any earlier dump.
            byte[] bb = ftp_read(0, 31420);
            File dumpFile = new File(Sys.getStationHome(), "deviceDump.bin");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(dumpFile);
                fos.write(bb);
            } finally {
                if (fos != null) {
                    fos.close();
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing Lon file, is only printed; the action still
            // completes normally.
            e.printStackTrace();
        }
    } //end dump

    public BOrd doSubmitScheduleDiscoveryJob(Context cx) {
        // A device in fatal fault gets no job and the caller receives null instead of an ord.
        if (device().isFatalFault()) {
            return null;
        }

        // The job gets this extension, so it presumably discovers through discover() on the same
        // device parameters.
        return new BBcpDiscoverSchedulesJob(this).submit(cx);
    }

    public void doDeleteUnused() throws LonException, IOException {
        // Erases each calendar unit from 1 to cal_nb that has no calendar export. A schedule
        // export with the same instance number does not protect it, because lookupExport filters
        // by export type.
        int NC = getDeviceParameters().getCal_nb();
        for (int i = 1; i <= NC; i++) {
            BBcpAbstractLonScheduleExport e = lookupExport(true, i);
            if (e == null) {
                deleteCalendar(i);
            }
        }

        int NS = getDeviceParameters().getSch_nb();
        // Same pass for schedule units 1 to sch_nb. A failure on one unit throws out of the action
        // and leaves later units untouched.
        for (int i = 1; i <= NS; i++) {
            BBcpAbstractLonScheduleExport e = lookupExport(false, i);
            if (e == null) {
                deleteSchedule(i);
            }
        }
    }

    public void doCreateSchedules() throws Exception {
        // upload only creates components for units that have no export yet, so repeating the
        // action leaves existing ones alone.
        upload();
    }

    //-------------------------------------------------------------
    // Support 
    //-------------------------------------------------------------

    public void doSetSupp(BInteger nn) {
        // The action argument, 4 by default, goes straight to setSupport.
        setSupport(nn.getInt());
    }

    //---------------------------------------------------------------
    // Helper classes for encoding/decoding
    //-------------------------------------------------------------

    public ScheduleSupport0 getSupport() {
        // The codec that every encode and decode call in this class goes through.
        return supp;
    }

    public void setSupport(int support) {
        // Any value of 4 or more selects ScheduleSupport4, and anything lower selects
        // ScheduleSupport0. The object is replaced only when its class must change, so
        // setSupport(5) while supp is already a ScheduleSupport4 keeps the existing instance.
        if (support >= 4) {
            if (!(supp instanceof ScheduleSupport4)) {
                supp = new ScheduleSupport4(this);
            }
        } else {
            if (supp instanceof ScheduleSupport4) {
                supp = new ScheduleSupport0(this);
            }
        }

        if (log.isTraceOn()) {
            log.trace("Client schedule support for " + device()
                    + " is now " + supp.getVersion());
        }
    }

    //-------------------------------------------------------------
    //  Utility for getting the BLonDevice, the parent component
    //-------------------------------------------------------------

    final BLonDevice device() {
        // Relies on isParentLegal only admitting BLonDevice parents.
        return (BLonDevice) getDevice();
    }

    //-------------------------------------------------------------
    // Local property lookup
    //-------------------------------------------------------------

    public final BBcpAbstractLonScheduleExport getBcpLonExportExt(
            BAbstractSchedule slot) {
        // Matches by identity (==) on the supervisor object, not by ord or equality. Only the
        // exact component instance held by an export is found, and null comes back if none
        // matches.
        SlotCursor c = getProperties();
        while (c.next(BBcpAbstractLonScheduleExport.class)) {
            BBcpAbstractLonScheduleExport exp = (BBcpAbstractLonScheduleExport) c
                    .get();
            if (slot == exp.getSupervisor()) {
                return exp;
            }
        }
        return null;
    }

    /**
     * Lookup supervisor schedule (either calendar or time/event) by object instance. 
     * @param calendar	If true, search is for calendars.
     * @param instance	The connected schedule's ObjectInstance number.
     */
    public BObject lookupSupervisor(boolean calendar, int instance) {
        // Instance 0 never matches; objectOffset only accepts instances from 1 up.
        if (instance == 0) {
            return null;
        }
        SlotCursor c = getProperties();
        // Walks every child component. An export with the right instance but the wrong supervisor
        // kind is skipped and the search goes on; for example, a numeric schedule supervisor is
        // not returned when calendar is false.
        while (c.nextComponent()) {
            BComponent child = c.get().asComponent();
            if (child instanceof BBcpAbstractLonScheduleExport) {
                BBcpAbstractLonScheduleExport exp = (BBcpAbstractLonScheduleExport) child;
                if (instance == exp.getObjectInstance()) {
                    BAbstractSchedule supervisor = exp.getSupervisor();
                    if (calendar) {
                        if (supervisor instanceof BCalendarSchedule) {
                            return exp.getSupervisor();
                        }
                    } else if ((Object) supervisor instanceof BEnumSchedule
                            || (Object) supervisor instanceof BBooleanSchedule) {
                        // ignore other schedule types
                        return exp.getSupervisor();
                    }
                }
            }
        }
        return null;
    }

    /**
     * lookupExport - determine if any existing slot points to this instance 
     * @param calendar	If true, search is for calendars.
     * @param instance	The connected schedule's ObjectInstance number.
     */
    public BBcpAbstractLonScheduleExport lookupExport(boolean calendar,
            int instance) {
        // Instance 0 never matches.
        if (instance == 0) {
            return null;
        }
        SlotCursor c = getProperties();
        while (c.nextComponent()) {
            BComponent child = c.get().asComponent();
            // Filters on the export's own type (BBcpLonCalendarExport for calendars,
            // BBcpLonScheduleExport otherwise), so a calendar and a schedule may share an instance
            // number without colliding.
            if (child instanceof BBcpAbstractLonScheduleExport) {
                BBcpAbstractLonScheduleExport exp = (BBcpAbstractLonScheduleExport) child;
                if (instance == exp.getObjectInstance()) {
                    if (calendar) {
                        if (exp.getType().is(BBcpLonCalendarExport.TYPE)) {
                            return exp;
                        }
                    } else if (exp.getType().is(BBcpLonScheduleExport.TYPE)) {
                        return exp;
                    }
                }
            }
        }
        return null;
    }

    /*
     * Use this method if the type of export is not known
     */
    public BBcpAbstractLonScheduleExport lookupExport(int instance) {
        // Returns the first export in slot order with this instance, of either kind. If a calendar
        // and a schedule share the number, the one added earlier wins.
        if (instance == 0) {
            return null;
        }
        SlotCursor c = getProperties();
        while (c.next(BBcpAbstractLonScheduleExport.class)) {
            BBcpAbstractLonScheduleExport exp = (BBcpAbstractLonScheduleExport) c
                    .get();
            if (instance == exp.getObjectInstance()) {
                return exp;
            }
        }
        return null;
    }

    //-------------------------------------------------------------
    // Reading logic data
    //-------------------------------------------------------------

    BAbstractSchedule readRemote(BBcpAbstractLonScheduleExport slot)
            throws Exception {
        if (log.isTraceOn()) {
            log.trace("readRemote(" + slot + ')');
        }
        // Builds a new schedule from the device unit and only reads the supervisor itself.
        // Calendars go through readCalendar; anything else goes through readSchedule, which
        // instantiates a fresh object of the supervisor's own type.
        BAbstractSchedule t = slot.getSupervisor();
        BValue c = null;
        if (t instanceof BCalendarSchedule) {
            c = readCalendar(slot.getObjectInstance());
        } else {
            c = readSchedule(slot, t.getType());
        }

        BInteger i = (BInteger) slot.get("objectInstance");
        // validate throws IllegalArgumentException on a null result before the cast value is
        // returned.
        validate((BAbstractSchedule) c, i.getInt());

        return (BAbstractSchedule) c;
    }

    void writeRemote(BBcpAbstractLonScheduleExport slot) throws Exception {
        if (log.isTraceOn()) {
            log.trace("writeRemote(" + slot + ')');
        }
        BAbstractSchedule t = slot.getSupervisor();
        // Any supervisor that is not a calendar is cast to BWeeklySchedule, so a supervisor of
        // another kind fails with ClassCastException before anything is sent.
        if (t instanceof BCalendarSchedule) {
            sendCalendar(slot, (BCalendarSchedule) t);
        } else {
            sendSchedule(slot, (BWeeklySchedule) (Object) t);
        }
    }

    private final void validate(BAbstractSchedule schedule, int instance)
            throws IOException {
        // Null means the codec produced nothing for the unit, which is reported as an
        // IllegalArgumentException.
        if (schedule == null) {
            throw new IllegalArgumentException("Return schedule is null!");
        }
        if (!(schedule instanceof BCalendarSchedule)) {
            checkForCalendarReferences(
                    ((BWeeklySchedule) (Object) schedule).getSpecialEvents(), instance);
        }
    }

    private final int objectOffset(int instance, int offset, int size, int max)
            throws IOException {
        // Maps a 1-based instance to its byte offset in the device file. For example, instance 3
        // with offset 100 and unit size 50 gives 100 + 2 * 50 = 200. Instance 0, or any instance
        // above max, throws IOException before any file access.
        if (instance > max || instance < 1) {
            throw new IOException("Invalid instance number: " + instance);
        }
        return offset + (instance - 1) * size;
    }

    private final BCalendarSchedule readCalendar(int instance)
            throws IOException, LonException {
        int offset = objectOffset(instance,
                getDeviceParameters().getCal_offset(),
                getDeviceParameters().getCal_unitSize(),
                getDeviceParameters().getCal_nb());
        // Reads exactly one calendar unit; the codec decodes up to Cal_CalendarEntry_nb date
        // entries from it.
        byte[] data = ftp_read(offset,
                getDeviceParameters().getCal_unitSize());
        ByteBuffer outBuf = new ByteBuffer(data);
        return supp.decodeDateList(outBuf,
                getDeviceParameters().getCal_CalendarEntry_nb());
    }

    /*
     * Return the amount space used for SpecialEvents.
     */
    public int sizeSpecialEvents() {
        // For example, 5 special events with 4 time values each take 5 * (11 + 4 * 9) = 235 bytes.
        return getDeviceParameters().getSch_SpecialEvent_nb()
                * sizeSpecialEvent();
    }

    /*
     * Return the amount of data to represent one Special Event.
     */
    public int sizeSpecialEvent() {
        // 11 bytes per event plus 9 bytes per time value. getScheduleType steps through the raw
        // bytes with the same 11 and 9, so the two must stay in step.
        return 11
                + getDeviceParameters().getSch_SpecialEvent_TimeValue_nb() * 9;
    }

    /*
     * Return the space used for DailySchedules.
     */
    private final int sizeDailySchedule() {
        // Seven days of Sch_DailySchedule_TimeValue_nb entries at 9 bytes each; 6 entries give 7 *
        // 54 = 378 bytes.
        return 7 * (getDeviceParameters().getSch_DailySchedule_TimeValue_nb()
                * 9);
    }

    private final BWeeklySchedule readSchedule(int instance, Type type)
            throws IOException, LonException {
        // type must name a BWeeklySchedule subclass. The new instance's default output serves as
        // the template while decoding.
        BWeeklySchedule s = (BWeeklySchedule) type.getInstance();
        int offset = objectOffset(instance,
                getDeviceParameters().getSch_offset(),
                getDeviceParameters().getSch_unitSize(),
                getDeviceParameters().getSch_nb());
        byte[] data = ftp_read(offset,
                getDeviceParameters().getSch_unitSize());
        ByteBuffer outBuf = new ByteBuffer(data);

        /*
         * Check that we are reading correct data by locating the ScheduleDefault value 
         */
        int desiredType = (1 + 7) + sizeDailySchedule() + sizeSpecialEvents();
        // The type byte sits right after the first (1 + 7) bytes, the daily schedules and the
        // special events. With the 378 and 235 bytes from the examples above, it is data[8 + 378 +
        // 235] = data[621].
        byte check = data[desiredType];
        log.trace(
                new StringBuffer("Read schedule offset type:").append(desiredType)
                        .append(", type=").append(check).toString());
        // A mismatch is only logged as a warning, and decoding goes on with the requested type.
        // Codes other than 1, 9 and 4, including the -1 of an erased 0xFF byte, pass silently.
        switch (check) {
            case 1: {
                if (!type.is(BBooleanSchedule.TYPE)) {
                    log.warning(MessageFormat.format(
                            "Wrong client schedule type {0}, device schedule is {1}", new Object[] { type,
                                    "BOOLEAN" }));
                }
                break;
            }
            case 9: {
                if (!type.is(BEnumSchedule.TYPE)) {
                    log.warning(MessageFormat.format(
                            "Wrong client schedule type {0}, device schedule is {1}", new Object[] { type,
                                    "Enumerated" }));
                }
                break;
            }
            case 4:
                if (!type.is(BNumericSchedule.TYPE)) {
                    log.warning(MessageFormat.format(
                            "Wrong client schedule type {0}, device schedule is {1}", new Object[] { type,
                                    "REAL" }));
                }
                break;
            default: {
                break;
            }
        }

        // Decode DateRange
        s.setEffective(supp.decodeDateRange(outBuf));

        // Decode WeeklySchedule
        BDaySchedule dailySched = null;
        // outBuf is consumed sequentially, so the date range, the seven days, the special events
        // and the default must be decoded in this order, the same order sendSchedule writes them.
        for (int i = 1; i <= 7; i++) {
            dailySched = supp.decodeDailySchedule(s.getDefaultOutput(),
                    outBuf,
                    getDeviceParameters()
                            .getSch_DailySchedule_TimeValue_nb());
            // i % 7 turns device day 7 into weekday ordinal 0, while days 1 to 6 keep ordinals 1
            // to 6. Each decoded day replaces the day of the matching entry in the week.
            BWeekday wday = BWeekday.make(i % 7);
            BDailySchedule mapped = (BDailySchedule) s.getWeek().get(wday.getTag());
            mapped.setDay(dailySched);
        }

        // Decode Specialevents
        BCompositeSchedule sched = supp.decodeExceptionSchedule(
                s.getDefaultOutput(), outBuf,
                getDeviceParameters().getSch_SpecialEvent_nb(),
                getDeviceParameters()
                        .getSch_SpecialEvent_TimeValue_nb());
        // The decoded composite replaces the specialEvents child of the inner schedule as a whole.
        s.getSchedule().set("specialEvents", sched);

        // Check specialevents for calendar reference
        checkForCalendarReferences(sched, instance);

        // Read ScheduleDefault
        s.setDefaultOutput(supp.decodeScheduleDefault(s.getDefaultOutput(), outBuf));
        return s;
    }

    private final BWeeklySchedule readSchedule(BComplex slot, Type type)
            throws IOException, LonException {
        // Takes the instance from the slot's objectInstance property, looked up by name.
        BInteger i = (BInteger) slot.get("objectInstance");
        return readSchedule(i.getInt(), type);
    }

    //-------------------------------------------------------------
    // Writing logic data
    //-------------------------------------------------------------

    private final void sendCalendar(BBcpAbstractLonScheduleExport slot,
            BCalendarSchedule value) throws IOException, LonException {
        int instance = slot.getObjectInstance();
        ByteBuffer outBuf = new ByteBuffer();
        // outBuf starts empty and holds exactly what the codec produced. The written length is
        // therefore set by the encoder, not by Cal_unitSize.
        supp.encodeDateList(value, outBuf,
                getDeviceParameters().getCal_CalendarEntry_nb());
        // The offset is checked only after encoding. An out-of-range instance throws IOException
        // with nothing written.
        int offset = objectOffset(instance,
                getDeviceParameters().getCal_offset(),
                getDeviceParameters().getCal_unitSize(),
                getDeviceParameters().getCal_nb());
        ftp_write(outBuf.toByteArray(), offset);
    }

    public void deleteInstance(BBcpAbstractLonScheduleExport slot)
            throws IOException, LonException {
        int instance = slot.getObjectInstance();
        // Chooses by the export's own type rather than its supervisor: a BBcpLonCalendarExport
        // erases a calendar unit, and any other export erases a schedule unit.
        if (slot.getType().is(BBcpLonCalendarExport.TYPE)) {
            deleteCalendar(instance);
        } else {
            deleteSchedule(instance);
        }
    }

    public void deleteCalendar(int instance) throws IOException, LonException {
        log.trace(
                new StringBuffer("Deleting calendar:").append(instance)
                        .toString());
        // The whole calendar unit, Cal_unitSize bytes, is overwritten with 0xFF, not only its
        // entries.
        byte[] b = new byte[getDeviceParameters().getCal_unitSize()];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) 0xFF;
        }
        ByteBuffer outBuf = new ByteBuffer(b);
        int offset = objectOffset(instance,
                getDeviceParameters().getCal_offset(),
                getDeviceParameters().getCal_unitSize(),
                getDeviceParameters().getCal_nb());
        ftp_write(outBuf.toByteArray(), offset);
    }

    public void deleteSchedule(int instance) throws IOException, LonException {
        log.trace(
                new StringBuffer("Deleting schedule:").append(instance)
                        .toString());
        // A full unit of 0xFF marks the schedule as unused. getScheduleType reads (byte) 0xFF as
        // -1, which convertToType maps to null, so discover reports the unit as free and upload
        // skips it.
        byte[] b = new byte[getDeviceParameters().getSch_unitSize()];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) 0xFF;
        }
        ByteBuffer outBuf = new ByteBuffer(b);
        int offset = objectOffset(instance,
                getDeviceParameters().getSch_offset(),
                getDeviceParameters().getSch_unitSize(),
                getDeviceParameters().getSch_nb());
        ftp_write(outBuf.toByteArray(), offset);
    }

    private final void sendSchedule(BBcpAbstractLonScheduleExport slot,
            BWeeklySchedule value) throws IOException, LonException {
        int instance = slot.getObjectInstance();
        ByteBuffer outBuf = new ByteBuffer();
        // Encoding order mirrors readSchedule's decoding order: date range, seven days, special
        // events, schedule default. Each value encoder also receives the export's asn type.
        supp.encodeDateRange(value.getEffective(), outBuf);
        // Days go out in device order 1 to 7 with the same i % 7 mapping as readSchedule, so
        // weekday ordinal 0 is written last.
        for (int i = 1; i <= 7; i++) {
            supp.encodeDailySchedule(value.get(BWeekday.make(i % 7)),
                    value.getDefaultOutput(), outBuf,
                    slot.getAsnType(),
                    getDeviceParameters()
                            .getSch_DailySchedule_TimeValue_nb());
        }
        supp.encodeExceptionSchedule(value.getSpecialEvents(),
                value.getDefaultOutput(), outBuf, slot.getAsnType(),
                getDeviceParameters().getSch_SpecialEvent_nb(),
                getDeviceParameters().getSch_SpecialEvent_TimeValue_nb());
        supp.encodeScheduleDefault(value.getDefaultOutput(), outBuf,
                slot.getAsnType());
        // As in sendCalendar, an invalid instance is detected only after encoding, and nothing
        // reaches the file.
        int offset = objectOffset(instance,
                getDeviceParameters().getSch_offset(),
                getDeviceParameters().getSch_unitSize(),
                getDeviceParameters().getSch_nb());
        ftp_write(outBuf.toByteArray(), offset);
    }

    //-------------------------------------------------------------------
    // Reference checks
    //-------------------------------------------------------------------		

    /**
     * Calendar references in special events are not checked here; this method does nothing.
     */
    private final void checkForCalendarReferences(
            BCompositeSchedule schedules, int instance) throws IOException {
    }

    // ----------------------------------------------------------
    // NLE attribute reading (Upload)
    // ----------------------------------------------------------

    public void upload() throws Exception {
        // Export names come from the device's ScheduleInfoMap and are made unique under this
        // extension. Supervisors are added to the device itself as Calendar_N or Schedule_N, also
        // made unique.
        ProxyFactory.ScheduleInfoMap map = BBcpSupportLonworksDevice
                .getBcpLonworksDeviceParameters((BLonDevice) getDevice())
                        .getFactory().getScheduleInfoMap();
        int count = getDeviceParameters().getCal_nb();
        for (int instance = 1; instance <= count; instance++) {
            BBcpAbstractLonScheduleExport e = lookupExport(true, instance);
            if (e == null) { // Upload only when not already existing
                // A read or decode failure for one calendar is swallowed, so the loop goes on with
                // the next instance.
                try {
                    BCalendarSchedule cal = readCalendar(instance);
                    BBcpLonCalendarExport ext = new BBcpLonCalendarExport();
                    ext.setObjectInstance(instance);
                    String exportName = uniqueChildName(this,
                            map.getCalendarName(instance));
                    // Only a calendar with at least one BCompositeSchedule child is added; for an
                    // empty one, the export object made above is simply dropped.
                    if (cal != null && cal.getChildren(
                            BCompositeSchedule.class).length > 0) {
                        add(exportName, ext);
                        String slotName = uniqueChildName(getDevice(),
                                new StringBuffer("Calendar_").append(instance)
                                        .toString());
                        getDevice().add(slotName, cal);
                        // The slot path ord is taken after the add, once the calendar is mounted
                        // under the device, and links the export to its supervisor.
                        ext.setSupervisorOrd(cal.getSlotPathOrd());
                    }
                } catch (Exception exc) { // accept unsuccessful reads
                }
            }
        }

        int count_ = getDeviceParameters().getSch_nb();
        // offset tracks sch_offset + (instance - 1) * size on its own. It advances at the end of
        // every pass, even for skipped instances, so it always agrees with objectOffset.
        int offset = getDeviceParameters().getSch_offset();
        int size = getDeviceParameters().getSch_unitSize();
        for (int instance = 1; instance <= count_; instance++) {
            BBcpAbstractLonScheduleExport e = lookupExport(false, instance);
            if (e == null) { // Upload only when not already existing
                // This raw read sits outside the try, so a read failure here ends the whole
                // upload. Calendars and earlier schedules that were already added stay in place.
                byte[] bb = ftp_read(offset, size);

                // Check if this instance is really used in device
                Type t = getScheduleType(bb);
                // A null type, as for an erased unit, means the instance is unused. For a used
                // unit, readSchedule reads the same bytes again through objectOffset.
                if (t != null) {
                    try {
                        // Read WeeklySchedule
                        BWeeklySchedule sch = readSchedule(instance, t);

                        // Add export extension
                        if (sch != null) {
                            BBcpLonScheduleExport ext = new BBcpLonScheduleExport();
                            // Any detected type other than boolean is labelled ENUMERATED;
                            // getScheduleType only returns the boolean or enum type.
                            String type = t.is(
                                    BBooleanSchedule.TYPE) ? "BOOLEAN" : "ENUMERATED";
                            ext.setDataType(type);
                            ext.setObjectInstance(instance);
                            String exportName = uniqueChildName(this,
                                    map.getScheduleName(instance));
                            add(exportName, ext);

                            // Add supervisor slot
                            String slotName = uniqueChildName(getDevice(),
                                    new StringBuffer("Schedule_").append(instance)
                                            .toString());
                            getDevice().add(slotName, sch);
                            ext.setSupervisorOrd(sch.getSlotPathOrd());
                        }
                    } catch (Exception exc) { // accept unsuccessful reads
                    }
                }
            }
            offset += size;
        }
    }

    /*
     * Return the type of a read schedule, or null if it cannot be determined.
     */
    private final Type getScheduleType(byte[] data) {
        // Try to check type from the type byte near the end of the data
        Type type = convertToType(data[data.length - 5]);
        // When the byte five from the end of the unit is not a known code, the scan falls back to
        // the value entries. Their code is taken 4 bytes into each 9-byte time-value entry.
        if (type == null) {
            // Try to check type from DailySchedule
            int dailySize = getDeviceParameters()
                    .getSch_DailySchedule_TimeValue_nb() * 9;
            for (int i = 0; i < 7; i++) {
                for (int j = 0; j < getDeviceParameters()
                        .getSch_DailySchedule_TimeValue_nb(); j++) {
                    // Daily entries start after the first (1 + 7) bytes. With 6 entries per day
                    // (dailySize 54), day index 2, entry 1 is checked at 8 + 2 * 54 + 1 * 9 + 4 =
                    // 129.
                    int seqNo = (1 + 7) + i * dailySize
                            + j * 9 + 4;
                    type = convertToType(data[seqNo]);
                    log.trace(new StringBuffer("Searching weekly:").append(seqNo).append(", ").append(type).toString());
                    if (type != null) {
                        break;
                    }
                }
                // The inner break only leaves the current day; this check also stops the scan of
                // the remaining days.
                if (type != null) {
                    break;
                }
            }
            // Try to check type from Special events
            if (type == null) {
                // Special events follow the seven days, and inside each event the entries start 10
                // bytes in. With dailySize 54 and 4 entries per event (size 47), event 1, entry 0
                // is at 8 + 378 + 47 + 10 + 0 + 4 = 447.
                int size = 11 + getDeviceParameters()
                        .getSch_SpecialEvent_TimeValue_nb() * 9;
                for (int i = 0; i < getDeviceParameters()
                        .getSch_SpecialEvent_nb(); i++) {
                    for (int j = 0; j < getDeviceParameters()
                            .getSch_SpecialEvent_TimeValue_nb(); j++) {
                        int seqNo = (1 + 7) + (7
                                * dailySize) + i * size + 10
                                + j * 9 + 4;
                        type = convertToType(data[seqNo]);
                        log.trace(new StringBuffer("Searching special events:").append(seqNo).append(", ").append(type).toString());
                        if (type != null) {
                            break;
                        }
                    }
                    if (type != null) {
                        return type;
                    }
                }
            }
        }
        // Null when no checked byte holds 1 or 9.
        return type;
    }

    // ---------------------------------------------------------------------------
    // SCHEDULE DISCOVERY
    // ---------------------------------------------------------------------------

    /**
     * Discover all schedules. We choose to discover also unused schedules.
     */
    public Vector discover() throws Exception {
        Vector bb = new Vector();

        // Read all calendars
        boolean fail = false;
        int count = getDeviceParameters().getCal_nb();
        ProxyFactory.ScheduleInfoMap map = BBcpSupportLonworksDevice
                .getBcpLonworksDeviceParameters((BLonDevice) getDevice())
                        .getFactory().getScheduleInfoMap();
        // fail is sticky across both loops. After the first failed read, every remaining calendar,
        // including the failed one, is still read but listed as unknown. Schedules are then no
        // longer read at all and are also listed as unknown.
        for (int i = 1; i <= count; i++) {
            BCalendarSchedule cal = null;
            try {
                cal = readCalendar(i);
            } catch (Exception e) {
                fail = true;
            }
            String t = "unknown";
            String v = "unknown";
            if (!fail) {
                // A calendar without a BCompositeSchedule child reports empty strings, which marks
                // the unit as free.
                if (cal != null && cal.getChildren(
                        BCompositeSchedule.class).length > 0) {
                    v = "Character String";
                    t = "schedule:CalendarSchedule";
                } else {
                    v = "";
                    t = "";
                }
            }
            BDiscoverySchedule bp = new BDiscoverySchedule(
                    map.getCalendarName(i), "calendar", i, v, t);
            bb.add(bp);
        }

        // Read schedules 
        int count_ = getDeviceParameters().getSch_nb();
        // As in upload, offset equals sch_offset + (i - 1) * size on each pass.
        int offset = getDeviceParameters().getSch_offset();
        int size = getDeviceParameters().getSch_unitSize();
        for (int i = 1; i <= count_; i++) {
            String t = "unknown";
            String v = "unknown";
            if (!fail) {
                try {
                    byte[] data = ftp_read(offset, size);
                    Type type = getScheduleType(data);
                    if (type != null) {
                        if (type.is(BBooleanSchedule.TYPE)) {
                            v = "BOOLEAN";
                            t = "schedule:BooleanSchedule";
                        } else if (type.is(BEnumSchedule.TYPE)) {
                            v = "ENUMERATED";
                            t = "schedule:EnumSchedule";
                        } else {
                            throw new Exception("Unknown schedule type");
                        }
                    } else {
                        v = "";
                        t = "";
                    }
                } catch (Exception e) {
                    fail = true;
                }
            }
            BDiscoverySchedule bp = new BDiscoverySchedule(
                    map.getScheduleName(i), "schedule", i, v, t);
            bb.add(bp);
            offset += size;
        }

        // Holds cal_nb calendar entries followed by sch_nb schedule entries, in instance order,
        // including unused or unreadable units.
        return bb;
    }

    /**
     * Convert proprietary types to enums.
     */
    private final Type convertToType(int check) {
        // Only codes 1 (boolean) and 9 (enum) are recognized. Anything else, including -1 from a
        // sign-extended 0xFF byte, gives null. readSchedule also knows 4 for numeric, but this
        // mapping does not, so a numeric unit counts as unused during discovery and upload.
        switch (check) {
            case 1: {
                return BBooleanSchedule.TYPE;
            }
            case 9: {
                return BEnumSchedule.TYPE;
            }
        }
        return null;
    }

    private final String uniqueChildName(BComponent parent, String name) {
        // Delegates to BcpDatabaseUtil to get a child name that is unique under parent.
        return BcpDatabaseUtil.uniqueChildName(parent, name);
    }

    //---------------------------------------------------------------------------
    // Network access
    //---------------------------------------------------------------------------

    /**
     *  FTP read using either lonworks api or local file.
     */
    private final byte[] ftp_read(int offset, int len) throws LonException {
        // Test mode bypasses both the lock and the Lon file.
        if (isTest()) {
            return readTestFile(offset, len);
        }
        // Every reader and writer locks the same global object for the whole transfer, so such
        // transfers run one at a time.
        synchronized (BBcpSupportLonworksDevice.getFtpLockGlobal()) {
            LonFile lonFile = null;
            try {
                lonFile = BBcpSupportLonworksDevice.getLonFile(
                        (BLonDevice) getDevice(), getFileIndex());
            } catch (Exception e) {
                // Any exception while resolving the file is swallowed and reported below as the
                // single "Lon file does not exist" LonException.
                ;
            }
            if (lonFile == null) {
                throw new LonException("Lon file does not exist");
            }
            log.trace("FTP Read begins");
            byte[] b = BBcpSupportLonworksDevice
                    .getBcpLonworksDeviceParameters(
                            (BLonDevice) getDevice()).readLonFile(lonFile,
                                    offset, len);
            log.trace("FTP Read ends");
            return b;
        }
    }

    private final void ftp_write(byte[] b, int offset) throws LonException {
        if (isTest()) {
            // Test writes patch schedule.bin without taking the lock.
            writeTestFile(b, offset);
            return;
        }
        // Same locking and file lookup as ftp_read; the bytes are written at offset with their own
        // length.
        synchronized (BBcpSupportLonworksDevice.getFtpLockGlobal()) {
            LonFile lonFile = null;
            try {
                lonFile = BBcpSupportLonworksDevice.getLonFile(
                        (BLonDevice) getDevice(), getFileIndex());
            } catch (Exception e) {
                ;
            }
            if (lonFile == null) {
                throw new LonException("Lon file does not exist");
            }
            log.trace("FTP Write begins");
            BBcpSupportLonworksDevice
                    .getBcpLonworksDeviceParameters(
                            (BLonDevice) getDevice()).writeLonFile(lonFile, b,
                                    offset);
            log.trace("FTP Write ends");
        }
    }

    //---------------------------------------------------------------------
    // Testing with file
    //--------------------------------------------------------------------

    /*
     * This method is used for testing when FTP is not available.
     */
    private final byte[] readTestFile(int offset, int len)
            throws LonException {
        System.out.println(
                new StringBuffer("Reading from schedule test file offset= ").append(offset)
                        .append(", len= ").append(len).toString());

        // A missing file or any I/O failure surfaces as LonException, which writeTestFile relies
        // on to detect that no test file exists yet.
        File testFile = new File(Sys.getStationHome(), "schedule.bin");
        FileInputStream fos = null;
        try {
            fos = new FileInputStream(testFile);
            fos.skip(offset);
            byte[] b = new byte[len];
            fos.read(b);
            return b;
        } catch (Exception e) {
            throw new LonException("Ftp emulation error (read)");
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /*
     * This method is used for testing when FTP is not available.
     */
    private final void writeTestFile(byte[] b, int offset)
            throws LonException {
        System.out.println(
                new StringBuffer("Writing to schedule emulation file, offset= ").append(offset)
                        .append(", len=").append(b.length).toString());

        File testFile = new File(Sys.getStationHome(), "schedule.bin");
        byte[] tmp = null;
        try {
            // Reads the whole current file back so that the write becomes a read-modify-write of
            // the full image.
            tmp = readTestFile(0, (int) testFile.length());
            System.out.println(
                    new StringBuffer("*** Test file lenght=").append(tmp.length).toString());
        } catch (Exception e) {
            System.out.println("**** Test File empty");
        }
        if (tmp == null) {
            // A fresh image is 32000 bytes of 0xFF, the same marker that deleteCalendar and
            // deleteSchedule write, so untouched units look unused.
            tmp = new byte[32000];
            for (int i = 0; i < tmp.length; i++) {
                tmp[i] = (byte) 0xFF;
            }
        }
        // Patches b into the image and then rewrites the whole file; writing 47 bytes at offset
        // 200 changes only bytes 200 to 246.
        System.arraycopy(b, 0, tmp, offset, b.length);

        File writeFile = new File(Sys.getStationHome(), "schedule.bin");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(writeFile);
            fos.write(tmp);
        } catch (Exception e) {
            throw new LonException("Ftp emulation error (write)");
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /*---------------------------------------------------------------------
     * UTILITY
     *--------------------------------------------------------------------*/

    public void spy(SpyWriter out) throws Exception {
        super.spy(out);
        out.startProps();
        out.trTitle("BcpLonScheduleDeviceExt", 2);
        // Adds the current codec version to the spy page after the inherited properties.
        out.prop("support", supp.getVersion());
        out.endProps();
    }

    private static final void d(String x) {
        // Prints a full line; dd below prints without a line break, so the next d output continues
        // the same line.
        System.out.println(x);
    }

    private static final void dd(String x) {
        System.out.print(x);
    }

    void dumpSchedule(BWeeklySchedule s) {
        d("NiagaraSchedule dump:");
        d(" type:" + s.getType());

        Property slot = null;
        SlotCursor c = s.getProperties();
        while (c.next()) {
            slot = c.property();
            dd(slot.getName() + '[' + slot.getType() + "]:");
            // The cast to BObject makes Java pick dump(BObject) at compile time, so each property
            // prints through its toString.
            dump((BObject) c.get());
        }
    }

    static void dump(BAbstractSchedule s) {
        Property slot = null;
        SlotCursor c = s.getProperties();
        while (c.next()) {
            slot = c.property();
            dd(slot.getName() + '[' + slot.getType() + "]:");
            // Same as dumpSchedule: the BObject overload is chosen for every property value.
            dump((BObject) c.get());
        }
    }

    static void dump(BObject x) {
        d(x.toString());
    }

    static void dump(BDateRangeSchedule s) {
        dd("start:");
        // Start and end each print through the dump overload chosen by their declared types.
        dump(s.getStart());
        dd("end:");
        dump(s.getEnd());
    }

    static void dump(BDateSchedule x) {
        // Prints year-month-day followed by the weekday, with no line break.
        dd(new StringBuffer().append(x.getYear()).append('-').append(x.getMonth()).append('-').append(x.getDay()).append(' ').append(x.getWeekday()).toString());
    }

    static void dump(BDailySchedule x) {
        d("DailySchedule dump:");
        dd("day:");
        dump(x.getDay());
        dd("days:");
        dump(x.getDays());
    }

    static void dump(BDaySchedule x) {
        d("DaySchedule dump:");
        SlotCursor c = x.getProperties();
        int n = 0;
        // Numbers each BTimeSchedule child from 0 in slot order; children of other types are
        // skipped.
        while (c.next(BTimeSchedule.class)) {
            BTimeSchedule d = (BTimeSchedule) (Object) c.get();
            dd("timeSched " + n++ + ':');
            dump(d);
        }
    }

    static void dump(BTimeSchedule x) {
        // Uses dumpCx so that times show seconds and milliseconds, followed by the effective
        // value.
        d(x.getStart().toString(dumpCx) + " - "
                + x.getFinish().toString(dumpCx) + " = "
                + x.getEffectiveValue());
    }

    // -------------------------------------------------------------------------
    // Debugging
    // -------------------------------------------------------------------------

    private final int getFileIndex() {
        // Index of the Lon file that holds calendars and schedules; ftp_read and ftp_write pass it
        // to getLonFile.
        return getDeviceParameters().getFileIndex();
    }

    private final boolean isTest() {
        boolean test = false;

        // A fileIndex of -2 switches ftp_read and ftp_write to schedule.bin in the station home.
        if (getDeviceParameters().getFileIndex() == -2) {
            test = true;
        }

        return test;
    }

    /**
     * Starts as ScheduleSupport4, the codec that the setSupp default of 4 also selects; setSupport
     * replaces it when the version class changes.
     */
    private ScheduleSupport0 supp = new ScheduleSupport4(this);

}
