/*
 * Launches configuration wizards for LonWorks devices. A V2 command element starts an external
 * executable with a positional argument list, built from the server service's properties, the
 * device's network and folder path and its program id. Before launching, it checks the start
 * context, leases the server service, asserts commissioning on the target and requires an IP host.
 * getCommandParameters asks the device's BcpParameters for its models, lets the user choose one
 * when several exist, then fetches the commands. It resolves the program names of non-V2 commands
 * through Windows registry lookups.
 */
package com.teltezo.v3.ax.server.ui.lonworks;

import com.teltezo.v3.ax.server.comm.CommandElement;
import com.teltezo.v3.ax.server.comm.ElementArray;
import com.teltezo.v3.ax.server.comm.lonworks.BBcpLonworksDeviceCommandParameters;
import com.teltezo.v3.ax.server.comm.lonworks.LonModelElement;
import com.teltezo.v3.ax.server.comm.lonworks.LonworksCommandElement;
import com.teltezo.v3.ax.server.devices.BBcpSupportDevice;
import com.teltezo.v3.ax.server.ui.BLaunchDialog;
import com.teltezo.v3.ax.server.ui.BcpCommandLauncher;
import com.teltezo.v3.ax.server.ui.WinReg;

import java.io.IOException;

import javax.baja.driver.BDevice;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.datatypes.BProgramId;
import javax.baja.naming.BHost;
import javax.baja.naming.BIpHost;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.Action;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLong;
import javax.baja.sys.BString;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.ui.BWidget;
import javax.baja.util.BUnrestrictedFolder;
import javax.baja.util.Lexicon;
import javax.baja.util.TextUtil;

public class BcpLonworksCommandLauncher
  extends BcpCommandLauncher
{
  private final String getWizardLaunchBasePath()
  {
    // With useRegistryPath false the base path is empty; otherwise the registry key gets an extra
    // Wow6432Node segment on 64-bit systems.
    String basepath = useRegistryPath ?
      WinReg.read("HKEY_LOCAL_MACHINE\\SOFTWARE\\" + ( WinReg.is64Bit() ? "Wow6432Node\\" : "") + "BCS Building Control Services\\Lonworks\\Wizards", "BaseWizardsPath"):
    "";
    log.trace("Base Path: " + basepath);
    return basepath;
  }

  public void launchDeviceWizard(BComponent bcompcontext, CommandElement cel)
    throws Exception
  {
    if (cel == null)
      return;
    // The element must be a LonworksCommandElement; non-V2 elements go through the base launcher.
    if (((LonworksCommandElement)cel).isV2())
    {
      launchV2DeviceWizard(bcompcontext, cel);
      return;
    }
    super.launchDeviceWizard(bcompcontext, cel);
  }

  public void launchV2DeviceWizard(BComponent bcompcontext, CommandElement cel)
    throws Exception
  {
    log.trace("Launching Device Wizard!");

    String svraddr = getServerIpAddress();

    // A target whose parent is a BUnrestrictedFolder is rejected as a start context.
    if (target.getParent().getType().is(BUnrestrictedFolder.TYPE))
    {
      displayErrorMsg("wizards.wrongstartcontext", "");
      throw new IOException();
    }
    BAbstractService service = getService(getHostQuery().toString(), "bcs:BcpServer");
    if (service == null)
    {
      displayErrorMsg("wizards.nobcpserver", "");
      throw new IOException();
    }
    // Leasing to depth 1 loads the service properties read below (clientPath, port, code, version,
    // debug).
    service.lease(1);
    Action act = target.getAction("assertCommissionning");
    try
    {
      target.invoke(act, null, null);
    }
    catch (Exception e)
    {
      LocalizableRuntimeException lre = null;
      if ((e.getCause() instanceof LocalizableRuntimeException))
        lre = (LocalizableRuntimeException)e.getCause();
      // A failure is tolerated only when its cause is a LocalizableRuntimeException keyed
      // "devices.cannotassertcommissioning", matched case-insensitively. Any other failure reports
      // bad commissioning and aborts.
      if ((lre == null) || (!lre.getLexiconKey().equalsIgnoreCase("devices.cannotassertcommissioning")))
      {
        displayErrorMsg("devices.badcommissioning", "");
        throw new IOException();
      }
    }

    BHost host = BOrd.toHost(target);
    if (target.getType().is(BDevice.TYPE))
    {
      log.trace("ping device");
      ((BDevice)target).ping();
    }

    // A missing host or a non-IP host, such as a dial-up one, aborts the launch.
    if ((host == null) || (!(host instanceof BIpHost)))
    {
      displayErrorMsg("wizards.dialupHost", "");
      throw new IOException();
    }
    LonworksCommandElement lwcel = (LonworksCommandElement)cel;
    int v2Lmo = lwcel.getV2LmoIndex();
    String args = lwcel.getProgrammaticName();
    // The target must be a BLonDevice, since it is cast here and again for the program id.
    String[] netAndFolderName = getNetAndFolderName((BLonDevice)target);

    // exec(String[]) passes each element as a separate argument, so the leading spaces become part
    // of every argument after the executable. The receiving program reads these arguments by
    // position, so their order must be kept.
    String[] pgmarray = { ((BString)service.get("clientPath")).getString() + "BcsMiniDirector.exe",
      " " + args, 
      " " + svraddr, 
      " " + service.get("port")
      , " " + netAndFolderName[0], 
      " " + netAndFolderName[1], 
      " " + target.getName(), 
      " " + String.valueOf(v2Lmo), 
      " " + getProgramId((BLonDevice)target), 
      " " + String.valueOf(((BLong)service.get("code")).getLong()), 
      " " + ((BString)service.get("version")).getString(), 
      " " + String.valueOf(((BBoolean)service.get("debug")).getBoolean()), 
      " Scope", 
      " Manufacturer", 
      " AX" };
    if (log.isTraceOn())
    {
      for (int i = 0; i < pgmarray.length; i++)
      {
        log.trace("Launch argument(" + i + "):" + pgmarray[i]);
      }
    }
    try
    {
      // An IOException from exec, for example when the executable is missing, is reported as
      // client application not found.
      Runtime.getRuntime().exec(pgmarray);
    }
    catch (IOException e)
    {
      displayErrorMsg("wizards.clientAppNotFound", "");
      throw new IOException();
    }
  }

  /**
   * Returns the name following "Drivers" as the network name, and the names after that up to the
   * last one joined by "/" as the folder path. For example, Drivers/Lon/Floor1/Room/dev gives
   * {"Lon", "Floor1/Room"}. The last name is always excluded, and an empty folder path becomes
   * "*".
   */
  private final String[] getNetAndFolderName(BLonDevice lonDevice)
  {
    String[] lans = new String[2];
    SlotPath slotOrd = lonDevice.getSlotPath();
    int lonFolderIndex = 0;

    String[] slots = slotOrd.getNames();
    lans[1] = lans[0] = "";
    for (int slotind = 0; slotind < slots.length - 1; slotind++)
    {
      if (lonFolderIndex != 0)
      {
        if (!lans[1].equals(""))
          lans[1] += '/';
        lans[1] += slots[slotind];
      }
      if ((lonFolderIndex != 0) || (!slots[slotind].equals("Drivers"))) continue;
      lonFolderIndex = 1;
      // Skips past the network name so that it is not also added to the folder path.
      slotind++;
      lans[0] = slots[slotind];
    }

    if (lans[1].equals(""))
      lans[1] = "*";
    return lans;
  }

  private final String getProgramId(BLonDevice lonDevice)
  {
    // This all-zero default is kept if leasing the device data throws an IOException.
    String progId = "0000000000000000";
    try {
      lonDevice.getDeviceData().lease(1);
      progId = lonDevice.getDeviceData().getProgramId().encodeToString();
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    // Removes the spaces in the encoded id by joining its space-separated parts.
    String[] split = TextUtil.split(progId, ' ');
    progId = "";
    for (int i = 0; i < split.length; i++) {
      progId = progId + split[i];
    }
    return progId;
  }

  public CommandElement[] getCommandParameters(BComponent bcompcommandContext, boolean force)
    throws Exception
  {
    CommandElement[] cel;
    BBcpSupportDevice bbcpsupport = 
      (BBcpSupportDevice)bcompcommandContext.get("BcpParameters");
    BBcpLonworksDeviceCommandParameters lwdcp = 
      (BBcpLonworksDeviceCommandParameters)bbcpsupport.invoke(BBcpSupportDevice.deviceCommand, 
      BBcpLonworksDeviceCommandParameters.make_GetModelsRequest());
    log.trace("GetModels:" + lwdcp.getCommandId() + ", " + lwdcp.getCommandArg());

    LonModelElement[] lel = lwdcp.decode_GetModelsResponse();

    // With several models, an unforced call returns null. A forced call asks the user to pick one,
    // returns null on cancel, and assigns the chosen model before commands are fetched. With
    // exactly one model it continues directly.
    if (lel.length > 1)
    {
      if (!force)
        return null;
      if (log.isTraceOn())
        for (int i = 0; i < lel.length; i++)
        {
          log.trace("Elem:" + lel[i].getModel() + ", " + lel[i].getVendor());
        }

      LonModelElement mel = (LonModelElement)BLaunchDialog.open(widget, new ElementArray(lel), 
        getLexicon().getText("wizards.modelSelector"));
      if (mel == null) {
        return null;
      }

      BBcpLonworksDeviceCommandParameters setModel = 
        BBcpLonworksDeviceCommandParameters.make_AssignModelRequest(mel);
      bbcpsupport.invoke(BBcpSupportDevice.deviceCommand, setModel);
    }
    else if (lel.length == 0)
    {
      // No models gives null; the error is shown only on a forced call.
      if (force)
        displayErrorMsg("wizards.noLonDeviceModelFound", "");
      return null;
    }

    lwdcp = 
      (BBcpLonworksDeviceCommandParameters)bbcpsupport.invoke(BBcpSupportDevice.deviceCommand, 
      BBcpLonworksDeviceCommandParameters.make_GetCommandsRequest());
    cel = lwdcp.decode_GetCommandsResponse();

    // A non-V2 program name holds "registryKey,valueName" and must contain a comma. On 32-bit
    // systems the Wow6432Node segment is removed, and the name is then replaced by the registry
    // value read.
    for (int i = 0; i < cel.length; i++)
      if (!((LonworksCommandElement)cel[i]).isV2())
      {
        String pgmName = cel[i].getProgrammaticName();
        if (!WinReg.is64Bit())
          pgmName = TextUtil.replace(pgmName, "Wow6432Node\\", "");
        String[] adapterAndName = TextUtil.split(pgmName, ',');
        cel[i].setProgrammaticName(WinReg.read(adapterAndName[0], adapterAndName[1]));
        log.trace("V3 command:" + cel[i].getProgrammaticName() + ",      " + adapterAndName[0] + ", " + adapterAndName[1]);
      }
    return cel;
  }

  public int getVendor(BProgramId pId)
  {
    // Uses the ordinal of the program id's manufacturer id as the vendor number.
    return pId.getMfgId().getOrdinal();
  }

  public String getProtocolIdentifier()
  {
    return "lonworks";
  }

  public String getLaunchProtocolIdentifier()
  {
    return "bcplonworks";
  }
  /**
   * Set once by the constructor; it chooses between a registry-read wizard base path and an empty
   * one.
   */
  private boolean useRegistryPath;

  public BcpLonworksCommandLauncher(BComponent component, BWidget widget, Lexicon lexicon, int port, boolean useRegistry)
  {
    super(component, widget, lexicon, port);
    useRegistryPath = useRegistry;
  }
}
