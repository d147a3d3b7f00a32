/*
 * Drives periodic polling of REST-model BCP BACnet devices at three rates. Three clock tickets
 * each invoke the poll action with fast, normal or slow frequency. They are created once the
 * station reaches steady state while pollEnabled is true, rescheduled one at a time when a rate
 * changes, and all cancelled when pollEnabled is cleared. Each poll collects devices that are
 * neither disabled nor in fault and whose parameters report the REST model, refreshes each
 * device's stored MetaPollables when needed, and polls it. It then records the cycle duration and
 * the summed poll results.
 */
package com.teltezo.v3.ax.server.network.bacnet;

import com.teltezo.v3.ax.server.devices.bacnet.BBcpBacnetPointDeviceExt;
import com.teltezo.v3.ax.server.devices.bacnet.IBcpBacnetDevice;
import com.teltezo.v3.ax.server.devices.bacnet.MetaPollables;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceFolder;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "pollEnabled",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "fastRate",
                type = "BRelTime",
                defaultValue = "BRelTime.makeMinutes(1)",
                facets = {
                        @Facet(name = "BFacets.SHOW_SECONDS", value = "BBoolean.TRUE"),
                        @Facet(name = "BFacets.MIN", value = "BRelTime.make(1000)")
                    }
        ),
        @NiagaraProperty(
                name = "normalRate",
                type = "BRelTime",
                defaultValue = "BRelTime.makeMinutes(5)",
                facets = {
                        @Facet(name = "BFacets.SHOW_SECONDS", value = "BBoolean.TRUE"),
                        @Facet(name = "BFacets.MIN", value = "BRelTime.make(1000)")
                    }
        ),
        @NiagaraProperty(
                name = "slowRate",
                type = "BRelTime",
                defaultValue = "BRelTime.makeMinutes(10)",
                facets = {
                        @Facet(name = "BFacets.SHOW_SECONDS", value = "BBoolean.TRUE"),
                        @Facet(name = "BFacets.MIN", value = "BRelTime.make(1000)")
                    }
        ),
        @NiagaraProperty(
                name = "totalPolls",
                type = "int",
                defaultValue = "0",
                flags = Flags.READONLY
        ),
        @NiagaraProperty(
                name = "cycleTime",
                type = "BRelTime",
                defaultValue = "BRelTime.DEFAULT",
                flags = Flags.READONLY,
                facets = {
                        @Facet(name = "BFacets.SHOW_SECONDS", value = "BBoolean.TRUE"),
                        @Facet(name = "BFacets.MIN", value = "BRelTime.make(0)")
                }
        )
})
@NiagaraActions({
        @NiagaraAction(name = "poll", parameterType = "BPollFrequency", defaultValue = "BPollFrequency.normal"),
        @NiagaraAction(name = "resetStatistics")
})
public class BBcpPollServiceOnCOV extends BComponent {
    public boolean getPollEnabled() {
        return this.getBoolean(pollEnabled);
    }

    public void setPollEnabled(boolean vl) {
        this.setBoolean(pollEnabled, vl, (Context)null);
    }

    public BRelTime getFastRate() {
        return (BRelTime)this.get(fastRate);
    }

    public void setFastRate(BRelTime vl) {
        this.set(fastRate, vl, (Context)null);
    }

    public BRelTime getNormalRate() {
        return (BRelTime)this.get(normalRate);
    }

    public void setNormalRate(BRelTime vl) {
        this.set(normalRate, vl, (Context)null);
    }

    public BRelTime getSlowRate() {
        return (BRelTime)this.get(slowRate);
    }

    public void setSlowRate(BRelTime vl) {
        this.set(slowRate, vl, (Context)null);
    }

    public int getTotalPolls() {
        return this.getInt(totalPolls);
    }

    public void setTotalPolls(int vl) {
        this.setInt(totalPolls, vl, (Context)null);
    }

    public BRelTime getCycleTime() {
        return (BRelTime)this.get(cycleTime);
    }

    public void setCycleTime(BRelTime vl) {
        this.set(cycleTime, vl, (Context)null);
    }

    public void poll(BPollFrequency parameter) {
        this.invoke(poll, parameter, (Context)null);
    }

    public void resetStatistics() {
        this.invoke(resetStatistics, (BValue)null, (Context)null);
    }

    public Type getType() {
        return TYPE;
    }

    // Toggling this at runtime starts or cancels all three tickets through changed.
    public static final Property pollEnabled = newProperty(0, false, (BFacets)null);
    // Each rate is the period of its own ticket; the min facet sets a lower bound of 1000 ms on
    // each rate.
    public static final Property fastRate = newProperty(0, BRelTime.makeMinutes(1),
            BFacets.make(BFacets.make("showSeconds", BBoolean.TRUE),
                         BFacets.make("min", BRelTime.make(1000))));
    public static final Property normalRate = newProperty(0, BRelTime.makeMinutes(5),
            BFacets.make(BFacets.make("showSeconds", BBoolean.TRUE),
                         BFacets.make("min", BRelTime.make(1000))));
    public static final Property slowRate = newProperty(0, BRelTime.makeMinutes(10),
            BFacets.make(BFacets.make("showSeconds", BBoolean.TRUE),
                         BFacets.make("min", BRelTime.make(1000))));
    // The flag value 1 matches the READONLY flag in the annotation. totalPolls is overwritten with
    // the count from the latest cycle and is not accumulated across cycles.
    public static final Property totalPolls = newProperty(1, 0, (BFacets)null);
    public static final Property cycleTime = newProperty(1, BRelTime.DEFAULT,
            BFacets.make(BFacets.make("showSeconds", BBoolean.TRUE),
                         BFacets.make("min", BRelTime.make(0))));
    // Invoking the action without a parameter polls at normal frequency.
    public static final Action poll = newAction(0, BPollFrequency.normal, (BFacets)null);
    public static final Action resetStatistics = newAction(0, (BFacets)null);
    public static final Type TYPE = Sys.loadType(BBcpPollServiceOnCOV.class);

    @Override
    public void started() throws Exception {
        super.started();
        // During station start-up the tickets wait for atSteadyState; a component started after
        // that point schedules them immediately.
        if (Sys.atSteadyState())
            init(getPollEnabled());
    }

    @Override
    public void atSteadyState() throws Exception {
        super.atSteadyState();
        // init fills in only tickets that are still null, so it does not create duplicates if it
        // has already run from started.
        init(getPollEnabled());
    }

    @Override
    public void changed(Property property, Context context) {
        super.changed(property, context);
        // Changes made before the component is running are ignored, because the start-up hooks
        // read the current values anyway.
        if (isRunning()) {
            if (property == pollEnabled)
                init(getPollEnabled());
            else
            if (property == fastRate) {
                // A rate change cancels only its own ticket and reschedules it with no start
                // offset, leaving the other two rates untouched; while polling is disabled the
                // ticket stays null.
                if (ticket_fast != null)
                    ticket_fast.cancel();
                ticket_fast = null;
                if (getPollEnabled())
                    ticket_fast = Clock.schedulePeriodically(this, getFastRate(), poll, BPollFrequency.fast);
            }
            else
            if (property == normalRate) {
                if (ticket_normal != null)
                    ticket_normal.cancel();
                ticket_normal = null;
                if (getPollEnabled())
                    ticket_normal = Clock.schedulePeriodically(this, getNormalRate(), poll, BPollFrequency.normal);
            }
            else
            if (property == slowRate) {
                if (ticket_slow != null)
                    ticket_slow.cancel();
                ticket_slow = null;
                if (getPollEnabled())
                    ticket_slow = Clock.schedulePeriodically(this, getSlowRate(), poll, BPollFrequency.slow);
            }
        }
    }

    // With start true, each missing ticket is scheduled to first fire one second from now and then
    // repeat at its rate, and existing tickets are kept. With start false, all three tickets are
    // cancelled and set to null, so a later init(true) creates them again.
    private void init(boolean start) {
        if (start) {
            // All three tickets share this first-fire instant, so the first fast, normal and slow
            // polls are all due at the same moment.
            BAbsTime future = BAbsTime.now().add(BRelTime.makeSeconds(1));
            if (ticket_fast == null)
                ticket_fast = Clock.schedulePeriodically(this, future, getFastRate(), poll, BPollFrequency.fast);
            if (ticket_normal == null)
                ticket_normal = Clock.schedulePeriodically(this, future, getNormalRate(), poll, BPollFrequency.normal);
            if (ticket_slow == null)
                ticket_slow = Clock.schedulePeriodically(this, future, getSlowRate(), poll, BPollFrequency.slow);
        }
        else {
            if (ticket_fast != null)
                ticket_fast.cancel();
            if (ticket_normal != null)
                ticket_normal.cancel();
            if (ticket_slow != null)
                ticket_slow.cancel();
            ticket_fast = null;
            ticket_normal = null;
            ticket_slow = null;
        }
    }

    // Clears the recorded count and cycle time until the next poll overwrites them.
    public void doResetStatistics() {
        setTotalPolls(0);
        setCycleTime(BRelTime.DEFAULT);
    }

    public void doPoll(BPollFrequency pollFrequency) {
        // The minimum write time of the BCP tuning policy is the pause after each poll list, so
        // writes get through between polls.
        BValue policy = BBacnetNetwork.bacnet().getTuningPolicies().get(BBcpBacnetTuningPolicy.BCP_POLICY_NAME);
        // With no policy under that name, or one of another type, no pause is applied (0 ms).
        long minWriteTime = policy instanceof BBcpBacnetTuningPolicy ? ((BBcpBacnetTuningPolicy)policy).getMinWriteTime().getMillis() : 0;
        long start = System.currentTimeMillis();
        int nb = 0;
        // Devices are collected again on each poll, so a device that becomes disabled or faulted
        // is left out from the next cycle on.
        for(IBcpBacnetDevice device : getOperationalBcpRestDevices().toArray(new IBcpBacnetDevice[0])) {

            log.fine("Poll device: " + device.asBacnetDevice().getSlotPath().toString());
            // The cast requires that each REST BCP device's point extension be a
            // BBcpBacnetPointDeviceExt; otherwise a ClassCastException ends this poll.
            BBcpBacnetPointDeviceExt bcpBacnetPointDeviceExt = (BBcpBacnetPointDeviceExt) device.asBacnetDevice().getPoints();
            // Normal-rate polls re-evaluate each device's pollable set; fast and slow polls reuse
            // the stored set unless it is missing.
            if(pollFrequency.equals(BPollFrequency.normal) || bcpBacnetPointDeviceExt.getMetaPollables() == null) {
                MetaPollables metaPollables = bcpBacnetPointDeviceExt.evaluateMetaPollables();
                // The freshly evaluated set replaces the stored one only when none is stored or
                // the two are not equal.
                if(bcpBacnetPointDeviceExt.getMetaPollables() == null || (!metaPollables.equals(bcpBacnetPointDeviceExt.getMetaPollables()))) {
                    log.fine("Meta changed for device");
                    bcpBacnetPointDeviceExt.setMetaPollables(metaPollables);
                }
            }
            if(bcpBacnetPointDeviceExt.getMetaPollables() != null)
                nb += bcpBacnetPointDeviceExt.getMetaPollables().poll(minWriteTime, pollFrequency);
            log.fine("nb polled devices: " + nb);
        }
        // Example: a cycle that starts at 1000 ms and ends at 1350 ms records 350 ms.
        setCycleTime(BRelTime.make(System.currentTimeMillis() - start));
        setTotalPolls(nb);
    }

    // Per-frequency lists of device pollable sets; only evaluate fills them.
    private List<MetaPollables> devices_slow = new ArrayList<MetaPollables>();
    private List<MetaPollables> devices_normal = new ArrayList<MetaPollables>();
    private List<MetaPollables> devices_fast = new ArrayList<MetaPollables>();

    // Null means that rate has no schedule; init and changed set each ticket back to null after
    // cancelling it.
    private Clock.Ticket ticket_fast;
    private Clock.Ticket ticket_normal;
    private Clock.Ticket ticket_slow;

    // Re-evaluates the pollable set of every operational REST device and stores it on the
    // extension when it changed. It then adds the set to the fast, normal and slow lists for each
    // frequency where it has at least one pollable, so one set can appear in several lists.
    private void evaluate() {
        devices_slow.clear();
        devices_normal.clear();
        devices_fast.clear();
        for(IBcpBacnetDevice device : getOperationalBcpRestDevices().toArray(new IBcpBacnetDevice[0])) {
            BBcpBacnetPointDeviceExt bcpBacnetPointDeviceExt = (BBcpBacnetPointDeviceExt) device.asBacnetDevice().getPoints();
            MetaPollables metaPollables = bcpBacnetPointDeviceExt.evaluateMetaPollables();
            if(bcpBacnetPointDeviceExt.getMetaPollables() == null || (!metaPollables.equals(bcpBacnetPointDeviceExt.getMetaPollables())))
                bcpBacnetPointDeviceExt.setMetaPollables(metaPollables);
            if(metaPollables.getSize_fast() > 0)
                devices_fast.add(metaPollables);
            if(metaPollables.getSize_normal() > 0)
                devices_normal.add(metaPollables);
            if(metaPollables.getSize_slow() > 0)
                devices_slow.add(metaPollables);
        }
    }

    // Returning true makes the service show up as a child in the navigation tree.
    public boolean isNavChild() {
        return true;
    }

    private List<IBcpBacnetDevice> getOperationalBcpRestDevices() {
        List<IBcpBacnetDevice> list = new ArrayList<IBcpBacnetDevice>();
        getOperationalBcpRestDevices(BBacnetNetwork.bacnet(), list);
        return list;
    }

    private void getOperationalBcpRestDevices(BComponent parent, List<IBcpBacnetDevice> devices) {
        // Descends only through the network and device folders, so devices are found at the
        // network level or inside device folders at any depth; any other component that is not a
        // BCP device is skipped without descending.
        for (BComponent child : parent.getChildren(BComponent.class)) {
            if ((child instanceof BBacnetNetwork) || (child instanceof BDeviceFolder)) {
                getOperationalBcpRestDevices(child, devices);
            } else {
                if (child instanceof IBcpBacnetDevice) {
                    // The cast to BDevice requires each IBcpBacnetDevice child to be a BDevice,
                    // which is where its status comes from.
                    BStatus deviceStatus = ((BDevice)child).getStatus();
                    if(!(deviceStatus.isDisabled()) && !(deviceStatus.isFault())) {
                        // Only devices whose BCP parameters report the REST model type are
                        // returned for polling.
                        boolean isRest = ((IBcpBacnetDevice) child).getBcpParameters().isRestModelType();
                        if(isRest)
                            devices.add((IBcpBacnetDevice)child);
                    }
                }
            }
        }
    }

    private static final Logger log = Logger.getLogger("bcsv3.bacnetPoint");
}
