/*
 * Builds the list of device types that a manager offers for a discovered BACnet device. Both the
 * BCP type and the standard type are offered, and a device that the BCP service recognises by
 * vendor id and model name gets the BCP type first. Each device passed in is appended to deviceMap
 * until clear empties it. The service is looked up on the first call and cached; a failed lookup
 * is printed and the device is treated as non-BCP. The result is wrapped as MgrTypeInfo in the
 * same order.
 */
package com.teltezo.v3.ax.server.ui.bacnet;

import com.teltezo.v3.ax.server.devices.bacnet.BBcpBacnetDevice;
import com.teltezo.v3.ax.server.devices.bacnet.BBcpBacnetWsDevice;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.ui.BcpNiagaraClient;
import com.tridium.bacnet.job.BDiscoveryDevice;
import com.tridium.bacnetws.BBacnetWsDevice;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.ui.BWidget;
import javax.baja.util.Array;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.MgrTypeInfo;

public class BacnetDeviceManagerHelper {
    private BBcpService service;
    /**
     * Typed to BDiscoveryDevice; it grows with every toSelectedTypes call and shrinks only through
     * clear.
     */
    private Array deviceMap;

    public void clear() {
        deviceMap.clear();
    }

    public void add(BDiscoveryDevice dev) {
        deviceMap.add(dev);
    }

    public MgrTypeInfo[] toSelectedTypes(BDiscoveryDevice dev, boolean isWebService,
                                         BComponent comp, BWidget widget,
                                         Lexicon lexicon) {
        // Recorded on every call, so a device asked about twice appears twice.
        add(dev);
        TypeInfo[] templates;

        Array infos = new Array(TypeInfo.class);
        boolean bcpDevice = false;
        try {
            // If getBcpService throws, service stays null and the lookup is tried again on the
            // next call.
            if (service == null)
                service = BcpNiagaraClient.getBcpService(comp, widget, lexicon);
            bcpDevice = service.getBacnetSettings().isBcpDevice(dev.getVendorId(), dev.getModelName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A BCP device gets the BCP type listed first, any other device (or a failed lookup) the
        // standard type first; both types are always offered.
        if (bcpDevice) {
            // The WS flag picks between the WS pair and the plain pair; the BCP result only
            // decides which of the pair comes first.
            if (isWebService) {
                infos.add(BBcpBacnetWsDevice.TYPE.getTypeInfo());
                infos.add(BBacnetWsDevice.TYPE.getTypeInfo());
            } else {
                infos.add(BBcpBacnetDevice.TYPE.getTypeInfo());
                infos.add(BBacnetDevice.TYPE.getTypeInfo());
            }
        } else {
            if (isWebService) {
                infos.add(BBacnetWsDevice.TYPE.getTypeInfo());
                infos.add(BBcpBacnetWsDevice.TYPE.getTypeInfo());
            } else {
                infos.add(BBacnetDevice.TYPE.getTypeInfo());
                infos.add(BBcpBacnetDevice.TYPE.getTypeInfo());
            }
        }
        // The Array was created for TypeInfo, which is what allows the trimmed result to be cast
        // to TypeInfo[].
        templates = (TypeInfo[]) infos.trim();
        return makeArray(templates);
    }

    public static MgrTypeInfo[] makeArray(TypeInfo[] templates) {
        // One entry per template, in the same order, so the preferred type stays first.
        MgrTypeInfo[] mgrtypes = new MgrTypeInfo[templates.length];
        for (int i = 0; i < mgrtypes.length; i++)
            mgrtypes[i] = MgrTypeInfo.make(templates[i]);
        return mgrtypes;
    }

    /**
     * Does nothing, so forwarded events have no effect here.
     */
    public void handleComponentEvent(BComponentEvent event) {
    }

    private final void initFields() {
        deviceMap = new Array(BDiscoveryDevice.class);
    }

    public BacnetDeviceManagerHelper(BWidget widget) {
        initFields();
    }
}
