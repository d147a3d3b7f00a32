/*
 * The BACnet launcher that works out which application command applies to a device.
 * getCommandParameters asks the device's "BcpParameters" support component for its model. If no
 * model is known, it can ask the user through BLaunchDialog and then write the choice back to the
 * device. If a model is known, it looks up a BacnetCommandElement by vendor id plus model type,
 * model name or wizard info, and records the model type, the graphics-panel flag and the
 * IP-controller flag on the launcher. getDeviceCommandFromRegistry does a similar lookup through
 * UiCommands and BLaunchDialogLegacy, and throws IOException when no application path is found.
 */
package com.teltezo.v3.ax.server.ui.bacnet;

import com.teltezo.v3.ax.server.comm.CommandElement;
import com.teltezo.v3.ax.server.comm.bacnet.BBcpBacnetDeviceCommandParameters;
import com.teltezo.v3.ax.server.comm.bacnet.BacnetCommandElement;
import com.teltezo.v3.ax.server.comm.bacnet.BacnetCommandElementArray;
import com.teltezo.v3.ax.server.comm.bacnet.BacnetModelElement;
import com.teltezo.v3.ax.server.devices.BBcpSupportDevice;
import com.teltezo.v3.ax.server.devices.bacnet.BBcpSupportBacnetDevice;
import com.teltezo.v3.ax.server.devices.bacnet.IBcpBacnetDevice;
import com.teltezo.v3.ax.server.ui.BLaunchDialog;
import com.teltezo.v3.ax.server.ui.BcpCommandLauncher;

import java.io.IOException;

import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.ui.BWidget;
import javax.baja.util.Lexicon;

public class BcpBacnetCommandLauncher extends BcpCommandLauncher {
    public BcpBacnetCommandLauncher(BComponent target, BWidget comp, Lexicon lex, int role) {
        super(target, comp, lex, role);
    }

    public String getLaunchProtocolIdentifier() {
        return "bacnet";
    }

    /**
     * Also passed to UiCommands and BLaunchDialogLegacy in getDeviceCommandFromRegistry.
     */
    public String getProtocolIdentifier() {
        // used to get Command Elements
        return "bacnet";
    }

    public CommandElement[] getCommandParameters(BComponent target, boolean doDialog) throws Exception {
        // The target must have a "BcpParameters" child of this type, otherwise the cast fails.
        BBcpSupportDevice bcpSupport = (BBcpSupportDevice) target.get("BcpParameters");
        BBcpBacnetDeviceCommandParameters params;
        params = (BBcpBacnetDeviceCommandParameters)
                bcpSupport.invoke(BBcpSupportDevice.deviceCommand,
                        BBcpBacnetDeviceCommandParameters.make_GetModelRequest());
        // A null reply leaves device null; the check below tests params first so that device is
        // not dereferenced.
        BacnetModelElement device = (params == null) ? null : params.decode_GetModelResponse();
        BacnetCommandElement element = null;

        // A vendor identifier of -1 marks a device whose model is unknown.
        if (params == null || device.getVendorIdentifier() == -1) {
            log.trace("No command parameters from device");
            // Returning null here, unlike the empty array for a model missing from the registry,
            // lets callers tell the two cases apart.
            if (!doDialog) {
                return null;
            }
            try {
                element = (BacnetCommandElement) BLaunchDialog.open(widget, BacnetCommandElementArray.make(),
                        getLexicon().getText("wizards.applicationSelector"));
                if (element == null) {
                    return null;
                }
                // Rebuilds a model from the chosen element's vendor id and target key, with both
                // string fields empty.
                device = new BacnetModelElement(element.getVendorId(), "", "", element.getTargetIdKey());
                BBcpBacnetDeviceCommandParameters commandParams;
                // The reply to the assign-model request is sent back to the device as a second
                // command, and the vendor id is assigned after that.
                commandParams = (BBcpBacnetDeviceCommandParameters)
                        bcpSupport.invoke(BBcpSupportDevice.deviceCommand,
                                BBcpBacnetDeviceCommandParameters.make_AssignModelRequest(device));
                bcpSupport.invoke(BBcpSupportDevice.deviceCommand, commandParams);
                bcpSupport.invoke(BBcpSupportBacnetDevice.assignVendorId,
                        BInteger.make(element.getVendorId()));
            } catch (Exception e) {
                // Printed and rethrown, so the caller still sees the failure.
                e.printStackTrace();
                throw e;
            }
        } else {
            log.trace("Server vid=" + device.getVendorIdentifier() +
                    ", modelType=" + device.getModelType() + ", modelName=" + device.getModelName() +
                    ", wizardInfo:" + device.getWizardInfo());
            BacnetCommandElementArray elements = BacnetCommandElementArray.make();
            boolean isGfxPanel = false;
            // Example: for model type "NA", model name "" and wizard info starting with "Mt1", the
            // lookup uses the wizard info and marks a graphics panel; any model type other than ""
            // or "NA" is looked up with "Mt" and always counts as a graphics panel.
            if (device.getModelType().equals("") || device.getModelType().equals("NA")) {
                if (device.getModelName().equals("")) {
                    element = BacnetCommandElementArray.getCommand(elements, device.getVendorIdentifier(),
                            device.getWizardInfo());
                    isGfxPanel = device.getWizardInfo().startsWith("Mt1");
                } else
                    element = BacnetCommandElementArray.getCommand(elements, device.getVendorIdentifier(),
                            device.getModelName(), "Mn");
            } else {
                element = BacnetCommandElementArray.getCommand(elements, device.getVendorIdentifier(),
                        device.getModelType(), "Mt");
                isGfxPanel = true;
            }
            // These flags are set only on this branch; after a dialog choice they keep whatever
            // values they had before.
            setModelType(device.getModelType());
            setIsGfx(isGfxPanel);
            if (element != null)
                setIsIpControllers(element.isIpControllers());
        }
        if (log.isTraceOn()) {
            log.trace("command:" + element);
            if (element != null)
                log.trace("appPath:" + element.getProgrammaticName());
        }

        // A missing element and one with an empty programmatic name are handled alike; the error
        // message is shown only when doDialog is true.
        if (element == null || element.getProgrammaticName().equals("")) {
            if (doDialog)
                displayErrorMsg("wizards.pathNotInRegistry", "");
            return new CommandElement[0];
        } else {
            log.trace("Command : vn=" + element.getVendorName() +
                    ", vid=" + element.getVendorId() + ", mkey=" + element.getTargetIdKey() +
                    ", ap=" + element.getProgrammaticName() + ", an=" + element.getName());
            return new CommandElement[] {element};
        }
    }

    protected String getRestStatus() {
        // The target must implement IBcpBacnetDevice; the result is the tag of its REST status.
        return ((IBcpBacnetDevice) target).getRestStatus().getTag();
    }

    public UiCommand getDeviceCommandFromRegistry(BComponent target) throws Exception {
        BBcpSupportDevice bcpSupport = (BBcpSupportDevice) target.get("BcpParameters");
        BBcpBacnetDeviceCommandParameters params;
        UiCommand appDescriptor = null;
        params = (BBcpBacnetDeviceCommandParameters)
                bcpSupport.invoke(BBcpSupportDevice.getCommandParameters, null);
        if (params == null || params.getVendorIdentifier() == -1) {
            log.trace("No command parameters from device");
            try {
                // params may be null here, and it is passed to the dialog as it is.
                appDescriptor = BLaunchDialogLegacy.open(widget, params, getProtocolIdentifier());
                if (appDescriptor == null) {
                    return null;
                }
                // Only the vendor id is written back to the device; no model is assigned on this
                // path.
                bcpSupport.invoke(BBcpSupportBacnetDevice.assignVendorId,
                        BInteger.make(appDescriptor.getVendorId()));
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        } else {
            log.trace("Server vid=" + params.getVendorIdentifier() +
                    ", modelType=" + params.getModelType() + ", modelName=" + params.getModelName());
            UiCommands commands = new UiCommands(getProtocolIdentifier());
            commands.buildUiCommandList();
            // Unlike getCommandParameters, "NA" is not special-cased here: any non-empty model
            // type is looked up with "Mt".
            if (params.getModelType().equals(""))
                appDescriptor =
                        commands.getCommand(params.getVendorIdentifier(), params.getModelName(), "Mn");
            else {
                appDescriptor =
                        commands.getCommand(params.getVendorIdentifier(), params.getModelType(), "Mt");
            }
        }
        // Unlike getCommandParameters, a missing or empty path always shows the error and throws
        // instead of returning.
        if (appDescriptor == null || appDescriptor.getApplicationPath().equals("")) {
            displayErrorMsg("wizards.pathNotInRegistry", "");
            throw new IOException();
        }

        log.trace("Command : vn=" + appDescriptor.getVendorName() +
                ", vid=" + appDescriptor.getVendorId() + ", mkey=" + appDescriptor.getTargetIdKey() +
                ", ap=" + appDescriptor.getApplicationPath() + ", an=" + appDescriptor.getApplicationName());
        return appDescriptor;
    }
}
