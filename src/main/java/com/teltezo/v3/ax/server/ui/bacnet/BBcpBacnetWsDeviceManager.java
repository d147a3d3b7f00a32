/*
 * A BACnet WS device manager that swaps in its own learn object, so that each discovered device is
 * offered both the BCP and the standard WS device type through a BacnetDeviceManagerHelper. The
 * helper is created by the constructor through initFields and is then shared by the learn, the
 * export table and component events. When asked for types, the learn passes the discovered device
 * to the helper together with the manager's component, the manager itself as the widget, and its
 * lexicon. The component comes from doLoadValue, with a fallback to getCurrentValue when nothing
 * has been loaded yet.
 */
package com.teltezo.v3.ax.server.ui.bacnet;

import com.tridium.bacnet.job.BDiscoveryDevice;
import com.tridium.bacnetws.ui.device.BBacnetWsDeviceManager;
import com.tridium.bacnetws.ui.device.BacnetWsDeviceLearn;

import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.table.BTable;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * A manager of Bacnet WS Devices.
 */
public class BBcpBacnetWsDeviceManager
        extends BBacnetWsDeviceManager {
    public static final Type TYPE = Sys.loadType(BBcpBacnetWsDeviceManager.class);

    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////

    public Type getType() {
        return TYPE;
    }

    ////////////////////////////////////////////////////////////////
    // Component
    ////////////////////////////////////////////////////////////////

    public void doLoadValue(BObject base, Context cx) {
        // Cached before the superclass load so that getComp can return it without calling
        // getCurrentValue.
        comp = (BComponent) base;
        super.doLoadValue(base, cx);
    }

    ////////////////////////////////////////////////////////////////
    // Delegated methods
    ////////////////////////////////////////////////////////////////

    protected MgrLearn makeLearn() {
        // The inner learn takes its type list from applicationHelper instead of the standard list.
        return new BacnetWsDeviceLearn1(this);
    }

    public BTable getExportTable() {
        // Empties the helper's record of devices that toTypes has seen before the superclass
        // builds the table.
        applicationHelper.clear();
        return super.getExportTable();
    }

    public void handleComponentEvent(BComponentEvent event) {
        // The helper sees each event before the superclass does.
        applicationHelper.handleComponentEvent(event);
        super.handleComponentEvent(event);
    }

    private final BWidget getWidget() {
        return this;
    }

    private BacnetDeviceManagerHelper applicationHelper;
    private BComponent comp;

    /**
     * Lazily falls back to the current value, so it also works before doLoadValue has run.
     */
    private final BComponent getComp() {
        if (comp == null)
            comp = (BComponent) getCurrentValue();
        return comp;
    }

    private final void initFields() {
        applicationHelper = new BacnetDeviceManagerHelper(this);
    }

    // learn for WS devices, offering the BCP device types
    class BacnetWsDeviceLearn1 extends BacnetWsDeviceLearn {
        /**
         * Passes true because every device here is a WS device, so the helper offers the WS pair
         * of types.
         */
        public MgrTypeInfo[] toTypes(Object o) {
            BDiscoveryDevice dev = disc(o);
            return applicationHelper.toSelectedTypes(dev, true, getComp(), getWidget(), getLexicon());
        }

        public BacnetWsDeviceLearn1(BBacnetWsDeviceManager mgr) {
            super(mgr);
        }
    }

    public BBcpBacnetWsDeviceManager() {
        super();
        // applicationHelper stays null until this runs, so initFields must stay in the
        // constructor.
        initFields();
    }

}
