/*
 * Supplies the BACnet protocol identifier and finds the external command to launch for a device.
 * The target's BcpParameters child is asked for its command parameters. When there are none, or
 * they carry no vendor, a dialog lets the user choose a command and the chosen vendor id is
 * written back to the device. Otherwise the command is looked up in the UI command registry by
 * vendor and model. A missing command or an empty application path shows an error and ends in an
 * IOException.
 */
package com.teltezo.v3.ax.server.ui.bacnet;

import com.teltezo.v3.ax.server.comm.bacnet.BBcpBacnetDeviceCommandParameters;
import com.teltezo.v3.ax.server.devices.BBcpSupportDevice;
import com.teltezo.v3.ax.server.devices.bacnet.BBcpSupportBacnetDevice;

import java.io.IOException;

import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.ui.BWidget;
import javax.baja.util.Lexicon;

public class BcpBacnetCommandLauncherLegacy
  extends BcpCommandLauncherLegacy
{
  public String getProtocolIdentifier()
  {
    return "bacnet";
  }
  
  public UiCommand getDeviceCommandFromRegistry(BComponent target)
    throws Exception
  {
    UiCommand cmd = null;
    BBcpSupportDevice device = (BBcpSupportDevice)target.get("BcpParameters");
    BBcpBacnetDeviceCommandParameters param = (BBcpBacnetDeviceCommandParameters)device.invoke(BBcpSupportDevice.getCommandParameters, null);
    // A vendor identifier of -1 is handled the same as having no parameters at all, so the user
    // must pick the command.
    if ((param == null) || (param.getVendorIdentifier() == -1))
    {
      log.trace("No command parameters from device");
      try
      {
        cmd = BLaunchDialogLegacy.open(widget, param, getProtocolIdentifier());
        if (cmd == null) {
          // A null result from the dialog ends the lookup quietly with null, so the caller
          // launches nothing and no error is shown.
          return null;
        }
        device.invoke(BBcpSupportBacnetDevice.assignVendorId, BInteger.make(cmd.getVendorId()));
      }
      catch (Exception ex)
      {
        // Failures here are only printed, so the check below decides the outcome from whatever cmd
        // holds by then.
        ex.printStackTrace();
      }
    }
    else
    {
      log.trace("Server vid=" + param.getVendorIdentifier() + ", modelType=" + param.getModelType() + ", modelName=" + param.getModelName());
      
      UiCommands commands = new UiCommands(getProtocolIdentifier());
      commands.buildUiCommandList();
      // An empty model type switches the lookup to the model name under key "Mn". For example, an
      // empty type with name "X" looks up (vid, "X", "Mn"); a non-empty type T looks up (vid, T,
      // "Mt").
      if (param.getModelType().equals("")) {
        cmd = commands.getCommand(param.getVendorIdentifier(), param.getModelName(), "Mn");
      } else {
        cmd = commands.getCommand(param.getVendorIdentifier(), param.getModelType(), "Mt");
      }
    }
    // Reached from both branches, so a registry miss and an aborted dialog produce the same error.
    if ((cmd == null) || (cmd.getApplicationPath().equals("")))
    {
      displayErrorMsg("wizards.pathNotInRegistry", "");
      throw new IOException();
    }
    log.trace("Command : vn=" + cmd.getVendorName() + ", vid=" + cmd.getVendorId() + ", mkey=" + cmd.getTargetIdKey() + ", ap=" + cmd.getApplicationPath() + ", an=" + cmd.getApplicationName());
    
    return cmd;
  }
  
  public BcpBacnetCommandLauncherLegacy(BComponent target, BWidget widget, Lexicon lex)
  {
    super(target, widget, lex);
  }
}
