/*
 * Counts BACnet point events for each statistic kind over a start/stop window and shows the
 * counters on the spy page. A start records the start time, allocates a fresh counter array and
 * launches a background thread. That thread walks the BACnet network tree, or only the listed
 * ords, and hands this component to the proxy-extension support of each BCP writable point, whose
 * support then calls increment. A stop records the stop time and period and launches a thread that
 * detaches every such point. increment counts only while statisticsRunning is true, and nbPoints
 * is written by the thread once its walk ends.
 */
package com.teltezo.v3.ax.server.network.bacnet;

import com.teltezo.v3.ax.server.controls.bacnet.BBcpBacnetBooleanWritable;
import com.teltezo.v3.ax.server.controls.bacnet.BBcpBacnetEnumWritable;
import com.teltezo.v3.ax.server.controls.bacnet.BBcpBacnetNumericWritable;
import com.teltezo.v3.ax.server.controls.bacnet.IBcpBacnetProxyExt;
import com.teltezo.v3.ax.server.enums.bacnet.BBcpEnumPointStatistics;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.control.BControlPoint;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceFolder;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.driver.point.BPointFolder;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "ordsOnly",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "ords",
                type = "BOrdList",
                defaultValue = "BOrdList.DEFAULT",
                facets = {
                        @Facet(
                                name = "BFacets.FIELD_WIDTH",
                                value = "BInteger.make(120)"
                        ),
                        @Facet(
                                name = "BFacets.MULTI_LINE",
                                value = "BBoolean.TRUE"
                        )
                }
        ),

        @NiagaraProperty(
                name = "nbPoints",
                type = "int",
                defaultValue = "0",
                flags = Flags.READONLY | Flags.TRANSIENT
        ),
        @NiagaraProperty(
                name = "statisticsRunning",
                type = "boolean",
                defaultValue = "false",
                flags = Flags.READONLY | Flags.TRANSIENT
        ),
        @NiagaraProperty(
                name = "startTime",
                type = "BAbsTime",
                defaultValue = "BAbsTime.DEFAULT",
                flags = Flags.READONLY | Flags.TRANSIENT,
                facets = @Facet(name = "BFacets.SHOW_SECONDS", value = "BBoolean.TRUE")
        ),
        @NiagaraProperty(
                name = "stopTime",
                type = "BAbsTime",
                defaultValue = "BAbsTime.DEFAULT",
                flags = Flags.READONLY | Flags.TRANSIENT,
                facets = @Facet(name = "BFacets.SHOW_SECONDS", value = "BBoolean.TRUE")
        ),
        @NiagaraProperty(
                name = "period",
                type = "BRelTime",
                defaultValue = "BRelTime.DEFAULT",
                flags = Flags.READONLY | Flags.TRANSIENT,
                facets = @Facet(name = "BFacets.SHOW_SECONDS", value = "BBoolean.TRUE")
        )
})
@NiagaraActions({
        @NiagaraAction(name = "startStatistics"),
        @NiagaraAction(name = "stopStatistics")
})

public class BBcpPointStatistics extends BComponent
{
    public boolean getOrdsOnly() {
        return this.getBoolean(ordsOnly);
    }

    public void setOrdsOnly(boolean vl) {
        this.setBoolean(ordsOnly, vl, (Context)null);
    }

    public BOrdList getOrds() {
        return (BOrdList)this.get(ords);
    }

    public void setOrds(BOrdList vl) {
        this.set(ords, vl, (Context)null);
    }

    public int getNbPoints() {
        return this.getInt(nbPoints);
    }

    public void setNbPoints(int vl) {
        this.setInt(nbPoints, vl, (Context)null);
    }

    public boolean getStatisticsRunning() {
        return this.getBoolean(statisticsRunning);
    }

    public void setStatisticsRunning(boolean vl) {
        this.setBoolean(statisticsRunning, vl, (Context)null);
    }

    public BAbsTime getStartTime() {
        return (BAbsTime)this.get(startTime);
    }

    public void setStartTime(BAbsTime vl) {
        this.set(startTime, vl, (Context)null);
    }

    public BAbsTime getStopTime() {
        return (BAbsTime)this.get(stopTime);
    }

    public void setStopTime(BAbsTime vl) {
        this.set(stopTime, vl, (Context)null);
    }

    public BRelTime getPeriod() {
        return (BRelTime)this.get(period);
    }

    public void setPeriod(BRelTime vl) {
        this.set(period, vl, (Context)null);
    }

    public void startStatistics() {
        this.invoke(startStatistics, (BValue)null, (Context)null);
    }

    public void stopStatistics() {
        this.invoke(stopStatistics, (BValue)null, (Context)null);
    }

    public Type getType() {
        return TYPE;
    }

    // When true, a start attaches only the points reached from the ords list instead of every BCP
    // writable point in the network.
    public static final Property ordsOnly = newProperty(0, false, (BFacets) null);
    // Ords are resolved against the station at start when ordsOnly is set. Each ord may name a
    // single BCP writable point, or a container whose children are walked through network, device,
    // point-extension and folder levels.
    public static final Property ords = newProperty(0, BOrdList.DEFAULT,
            BFacets.make(BFacets.make("fieldWidth", BInteger.make(120)), BFacets.make("multiLine", BBoolean.TRUE)));
    // The flag value 3 is used for the properties the annotation marks READONLY | TRANSIENT, so
    // these runtime results are not persisted.
    public static final Property nbPoints = newProperty(3, 0, (BFacets)null);
    // Gates increment and makes repeated start or stop calls do nothing while already in that
    // state.
    public static final Property statisticsRunning = newProperty(3, false, (BFacets)null);
    public static final Property startTime = newProperty(3, BAbsTime.DEFAULT, BFacets.make("showSeconds", BBoolean.TRUE));
    public static final Property stopTime = newProperty(3, BAbsTime.DEFAULT, BFacets.make("showSeconds", BBoolean.TRUE));
    // Set only at stop, as the span from startTime to the stop instant; a start resets it to the
    // default.
    public static final Property period = newProperty(3, BRelTime.DEFAULT, BFacets.make("showSeconds", BBoolean.TRUE));
    public static final Action startStatistics = newAction(0, (BFacets)null);
    public static final Action stopStatistics = newAction(0, (BFacets)null);
    public static final Type TYPE = Sys.loadType(BBcpPointStatistics.class);

    @Override
    public void stopped() throws Exception {
        super.stopped();
        // Points are detached only while the station itself is still running and a run is active;
        // otherwise the stop time, period and detaching are all skipped.
        if (Sys.getStation().isRunning() && getStatisticsRunning())
            doStopStatistics();
    }

    public void doStartStatistics()
    {
        // A start while already running is ignored, so counters and start time are not reset in
        // the middle of a run.
        if(!getStatisticsRunning()) {
            setStopTime(BAbsTime.DEFAULT);
            setStartTime(BAbsTime.now());
            setPeriod(BRelTime.DEFAULT);
            // Counters are reallocated before the thread attaches points, so increments from newly
            // attached points land in a zeroed array.
            clearValues();
            new UpdateThread(true).start();
            // The flag is set after the thread is launched, so increment calls made before this
            // line are not counted.
            setStatisticsRunning(true);
        }
    }

    public void doStopStatistics()
    {
        if (getStatisticsRunning()) {
            // The flag is cleared first, so increment stops counting before the background thread
            // detaches the points.
            setStatisticsRunning(false);
            BAbsTime now = BAbsTime.now();
            // Example: a start at 10:00:00 and a stop at 10:05:30 give a period of 5 min 30 s.
            setPeriod(getStartTime().delta(now));
            setStopTime(now);
            // The detaching thread walks the whole network with enabled false, and that walk
            // returns 0, so nbPoints ends at 0.
            new UpdateThread(false).start();
        }
    }

    // Called from point support for each event. The ordinal indexes the array sized by
    // clearValues, so every ordinal of the enum range has a slot.
    public void increment(BBcpEnumPointStatistics stat) {
        if (getStatisticsRunning())
            stats[stat.getOrdinal()]++;
    }

    private void clearValues() {
        // Sizes the array by the largest ordinal rather than by the count, so sparse ordinals
        // still index it directly; for example, ordinals 0, 1 and 4 give an array of length 5.
        int maxOrdinal = 0;
        BEnumRange range = BBcpEnumPointStatistics.DEFAULT.getRange();
        int[] ordinals = range.getOrdinals();
        for (int i = 0; i < ordinals.length; i++) {
            maxOrdinal = Math.max(maxOrdinal, ordinals[i]);
        }
        stats = new int[maxOrdinal + 1];
    }

    // Runs the tree walk off the action's thread; isStart selects attaching (true) or detaching
    // (false).
    class UpdateThread extends Thread{
        private boolean isStart;

        public UpdateThread(boolean isStart) {
            super("BcpPointStatistics");
            this.isStart = isStart;
        }

        public void run()
        {
            System.out.println("Updating statistics points");
            int nb = 0;
            // In ords mode every point in the network is first detached, so points from an earlier
            // run that are no longer listed stop reporting.
            if ((isStart==true) && (getOrdsOnly())) {
                update(BBacnetNetwork.bacnet(), false);
                for (BOrd ord : getOrds()) {
                    // A failed resolution or cast is caught below for this ord only, printed, and
                    // the remaining ords are still processed.
                    try {
                        BComponent comp = (BComponent)ord.resolve(Sys.getStation()).get();
                        // A component that is not a BCP writable point is treated as a container,
                        // and its children are walked with attaching enabled.
                        if (!(comp instanceof BBcpBacnetEnumWritable) &&
                            !(comp instanceof BBcpBacnetBooleanWritable) &&
                            !(comp instanceof BBcpBacnetNumericWritable)) {
                            nb += update(comp, isStart);
                        }
                        else {
                            // A listed BCP writable point is attached directly; a point whose
                            // proxy extension is null is skipped and not counted.
                            IBcpBacnetProxyExt ext = (IBcpBacnetProxyExt)((BControlPoint)comp).getProxyExt();
                            if (ext != null) {
                                ext.getSupport().setStatistics(BBcpPointStatistics.this);
                                nb++;
                            }
                        }
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            else {
                // Outside ords mode, and on every stop, the whole BACnet network is walked with
                // isStart as the enable flag.
                nb = update(BBacnetNetwork.bacnet(), isStart);
            }
            setNbPoints(nb);
        }

        class Element {
            BDevice device;
            BControlPoint point;
            int count;
        }

        /**
         * Recursively walks the children of parent, descending only through network, device
         * folder, device, point device extension and point folder components, and sets or clears
         * this statistics object on the support of each BCP writable point. It returns the number
         * of points attached, which is 0 when enabled is false. Other component types are neither
         * counted nor descended into.
         */
        private int update(BComponent parent, boolean enabled)
        {
            int nb = 0;
            for(BComponent child : (BComponent[])parent.getChildren(BComponent.class)) {
                if ((child instanceof BBacnetNetwork) || (child instanceof BDeviceFolder) || (child instanceof BDevice) ||
                        (child instanceof BPointDeviceExt) || (child instanceof BPointFolder))
                    nb += update(child, enabled);
                else if ((child instanceof BBcpBacnetEnumWritable) ||
                        (child instanceof BBcpBacnetBooleanWritable) ||
                        (child instanceof BBcpBacnetNumericWritable)) {
                    IBcpBacnetProxyExt ext = (IBcpBacnetProxyExt)((BControlPoint)child).getProxyExt();
                    if (ext != null) {
                        ext.getSupport().setStatistics(enabled ?
                            BBcpPointStatistics.this :
                            null);
                        if (enabled)
                            nb++;
                    }
                }
            }
            return nb;
        }
    }

    public void spy(SpyWriter writer) throws Exception
    {
        super.spy(writer);
        writer.startProps();
        writer.trTitle("BcpPointStatistics", 2);
        // Each enum tag is listed with its counter. Before the first start the array is null, so
        // each access throws and the empty catch skips that row.
        BEnumRange range = BBcpEnumPointStatistics.DEFAULT.getRange();
        int[] ordinals = range.getOrdinals();
        for(int i = 0; i<ordinals.length; i++) {
            try {
                int j = ordinals[i];
                writer.prop(range.getTag(j), stats[j]);
            }
            catch(Exception ignore) {
            }
        }
        writer.endProps();
    }

    // Indexed by statistic ordinal; it is replaced, not cleared, on each start and is left as is
    // after a stop, so the spy page still shows the last run.
    private int[] stats;
}
