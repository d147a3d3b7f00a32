/*
 * Runs the commands of a Lonworks device manager. It builds the command set and a two-row action
 * bar, and enables each Lon command from the current table selection. It turns each command into a
 * network management job: an inner command class calls a do* method, which gathers the selected
 * devices and may show a dialog. That method then builds a parameter object and passes the ord
 * that netmgmt() returns to setJob, which resolves the job and loads it in the job bar. Lazily
 * filled static Class fields back the reflective access to the BDeviceEntry constructors and to
 * non-public members of BAppDownLoadPane. setUseNetAddress keeps the two address toggles opposite
 * to each other.
 */
package com.teltezo.v3.ax.server.ui.lonworks;

import com.teltezo.v3.ax.server.devices.lonworks.BBcpLonworksDevice;
import com.teltezo.v3.ax.server.network.lonworks.BBcpLonDeviceFolder;
import com.tridium.lonworks.datatypes.BAppDownloadParameter;
import com.tridium.lonworks.datatypes.BCommissionParameter;
import com.tridium.lonworks.datatypes.BDeviceEntry;
import com.tridium.lonworks.datatypes.BDeviceEntryTable;
import com.tridium.lonworks.datatypes.BLearnParameter;
import com.tridium.lonworks.datatypes.BMatchParameter;
import com.tridium.lonworks.netmgmt.BLonCommissionJob;
import com.tridium.lonworks.netmgmt.BLonNetmgmt;
import com.tridium.lonworks.netmgmt.BLonReplaceJob;
import com.tridium.lonworks.ui.BCommReplDialog;
import com.tridium.lonworks.ui.ServicePinMonitor;
import com.tridium.lonworks.ui.device.BAppDownLoadPane;
import com.tridium.lonworks.ui.tool.BLonXmlOptions;
import com.tridium.lonworks.util.DeviceDef;
import com.tridium.lonworks.util.LonStringUtil;
import com.tridium.lonworks.util.NxeUtil;
import com.tridium.lonworks.util.XLonUtil;
import com.tridium.lonworks.xml.LonXMLReader;
import com.tridium.lonworks.xml.XLonDevice;
import com.tridium.lonworks.xml.XLonInterfaceFile;
import com.tridium.ui.BOptionDialog;
import com.tridium.workbench.transfer.TransferUtil;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.baja.driver.ui.device.DeviceController;
import javax.baja.file.BIFile;
import javax.baja.job.BJob;
import javax.baja.lonworks.BDynamicDevice;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.datatypes.BDeviceData;
import javax.baja.lonworks.datatypes.BImportParameters;
import javax.baja.lonworks.datatypes.BNeuronId;
import javax.baja.lonworks.datatypes.BProgramId;
import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.lonworks.enums.BLonNodeState;
import javax.baja.naming.BOrd;
import javax.baja.space.Mark;
import javax.baja.status.BStatus;
import javax.baja.sys.BBlob;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Array;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.folder.BFolderManager;

/**
 * Controller owned by a BBcpLonDeviceManager; every helper casts getManager() to that type, so any
 * other manager type causes a ClassCastException.
 */
public class BcpLonDeviceController extends DeviceController {

  public final MgrController.MgrCommand lonDiscover;
  public final MgrController.MgrCommand commission;
  public final MgrController.MgrCommand replace;
  public final MgrController.MgrCommand quikLearn;
  public final MgrController.MgrCommand appDownLoad;
  public final UseNetAddressToggle useNetAddrToggle;
  public final UseDbAddressToggle useDbAddrToggle;
  public final MgrController.MgrCommand clearTable;
  /**
   * Download options made once per controller and passed to each download pane; doAppDownLoad
   * writes the zero-based array choice back and saves it on every confirmed pane.
   */
  BLonXmlOptions opts = BLonXmlOptions.make();
  /**
   * Each inner command class takes its label from the manager lexicon key given here and sends
   * doInvoke to the matching do* method of the outer controller.
   */
  class Commission extends MgrController.MgrCommand {

    Commission(BWidget widget)
    {
      super(widget, lex(), "commands.commission");
    }

    @Override
    public CommandArtifact doInvoke() throws Exception
    {
      return doCommission();
    }
  }

  class Replace extends MgrController.MgrCommand {

    Replace(BWidget widget)
    {
      super(widget, lex(), "commands.replace");
    }

    @Override
    public CommandArtifact doInvoke() throws Exception
    {
      return doReplace();
    }
  }

  class QuikLearn extends MgrController.MgrCommand {

    QuikLearn(BWidget widget)
    {
      super(widget, lex(), "commands.quikLearn");
    }

    @Override
    public CommandArtifact doInvoke() throws Exception
    {
      return doQuikLearn();
    }
  }
  class AppDownLoad extends MgrController.MgrCommand {

    AppDownLoad(BWidget widget)
    {
      super(widget, lex(), "commands.appDownLoad");
    }

    @Override
    public CommandArtifact doInvoke() throws Exception
    {
      return doAppDownLoad();
    }
  }

  class ClearTable extends MgrController.MgrCommand {

    ClearTable(BWidget widget)
    {
      super(widget, lex(), "commands.clearDiscoverTable");
    }

    @Override
    public CommandArtifact doInvoke() throws Exception
    {
      return doClearDiscover();
    }
  }

  /**
   * Overrides setSelected so that any selection goes through setUseNetAddress, which updates the
   * manager and both toggles. doSetSelected is the plain setter used there; calling setSelected
   * from setUseNetAddress would loop back into it.
   */
  class UseNetAddressToggle extends MgrController.MgrToggleCommand {

    UseNetAddressToggle(BWidget widget)
    {
      super(widget, lex(), "commands.useNetAddress");
    }

    @Override
    public void setSelected(boolean selected)
    {
      setUseNetAddress(selected);
    }

    public void doSetSelected(boolean selected)
    {
      super.setSelected(selected);
    }
  }

  /**
   * Selecting the database-address toggle means not using the net address, so the negated value is
   * passed on.
   */
  class UseDbAddressToggle extends MgrController.MgrToggleCommand {

    UseDbAddressToggle(BWidget widget)
    {
      super(widget, lex(), "commands.useDbAddress");
    }

    @Override
    public void setSelected(boolean selected)
    {
      setUseNetAddress(!selected);
    }

    public void doSetSelected(boolean selected)
    {
      super.setSelected(selected);
    }
  }
  /**
   * Turns learn mode on before it starts the discovery job; the job runs through setJob and the
   * command returns no artifact.
   */
  class LonDiscover extends MgrController.MgrCommand {

    LonDiscover(BWidget widget)
    {
      super(widget, lex(), "commands.discover");
    }

    @Override
    public CommandArtifact doInvoke() throws Exception
    {
      learnMode.setSelected(true);
      setJob(netmgmt().discover());
      return null;
    }
  }

  /**
   * Inserts a new BBcpLonDeviceFolder named "Folder" into the component the manager is showing,
   * and returns the artifact that TransferUtil.insert produces.
   */
  public CommandArtifact doNewFolder()
    throws Exception
  {
    BFolderManager manager = (BFolderManager)getManager();
    BComponent parent = (BComponent)manager.getCurrentValue();
    BComponent folder = (BComponent)BBcpLonDeviceFolder.TYPE.getInstance();
    return TransferUtil.insert(
      manager, 
      16, 
      new Mark(folder, "Folder"), 
      parent, 
      null, 
      null);
  }


  /**
   * Registers all controller commands, including the address toggles and clearTable, which do not
   * appear in the action bar built by makeActionBar.
   */
  protected MgrController.IMgrCommand[] makeCommands()
  {
    return new MgrController.IMgrCommand[] {
      newFolder, 
      allDescendants, 
      newCommand, 
      edit, 
      learnMode, 
      lonDiscover, 
      cancel, 
      add, 
      match, 
      quickMatch, 
      quickAdd, 
      commission, 
      replace, 
      quikLearn, 
      appDownLoad, 
      useNetAddrToggle, 
      useDbAddrToggle, 
      clearTable };
  }

  public void updateCommands()
  {
    super.updateCommands();

    // refresh enabled states on the calling thread
    executeUpdateCommands();
  }

  /**
   * Works out each Lon command's enabled state from the selected devices. The netOrNetmgmtDisabled
   * flag disables download, commission, replace and learn together. A faulted or disabled device
   * also sets this flag. So does a disabled netmgmt or network. Download is further blocked by a
   * down device, a zero neuron id, or a local or hosted device. A manufacturer id that differs
   * from the first selected device also blocks it. For example, two devices from different
   * manufacturers leave commission enabled but disable download.
   */
  public void executeUpdateCommands()
  {
    BLonDevice[] devices = getSelectedDevices();
    boolean hasDevices = false;
    boolean hasLocalDevice = false;
    boolean netOrNetmgmtDisabled = false;
    boolean isDeviceOnline = true;
    // Starts true and becomes false as soon as one selected Bcp device is not initialized or not
    // built, which disables download, commission, replace and learn.
    boolean hasBcpBuildPath = true;
    if(devices.length>0) hasDevices = true;
    if(netmgmt().getEnabled()==false || getNetwork().getEnabled()==false) netOrNetmgmtDisabled = true;

    if(hasDevices)
    {
      // The first device's program id is the reference for the manufacturer check, which is
      // skipped for i == 0.
      BProgramId firstProgramId = devices[0].getDeviceData().getProgramId();
      for (int i = 0; i < devices.length; i++)
      {
        BLonDevice device = devices[i];
          // validar se o bcp está inicializado e construído
        if (device instanceof BBcpLonworksDevice) {
            BBcpLonworksDevice bcpDevice = (BBcpLonworksDevice) device;
            // The BCP parameters component is leased before its initialized and built flags are
            // read.
            bcpDevice.getBcpParameters().lease();

            if(!bcpDevice.getBcpParameters().getInitialized() || !bcpDevice.getBcpParameters().getBuilt()) {
                hasBcpBuildPath = false;
            }
        }

        BDeviceData deviceData = device.getDeviceData();
        BStatus status = device.getStatus();
        if (status.isDown()) isDeviceOnline = false;
        if (status.isFault() || status.isDisabled()) {isDeviceOnline = false; netOrNetmgmtDisabled = true;}
        if (deviceData.getNeuronId().isZero() || 
          (device.isLocal()) || 
          (deviceData.getHosted()) || 
          ((i > 0) && (!firstProgramId.getMfgId().equals(deviceData.getProgramId().getMfgId())))) isDeviceOnline = false;
        // A local device in the selection disables only the learn command; learn needs no
        // selection of its own.
        if (device.isLocal()) hasLocalDevice = true;
      }
    }

    appDownLoad.setEnabled((!netOrNetmgmtDisabled) && (hasDevices) && (isDeviceOnline) && hasBcpBuildPath);
    commission.setEnabled((!netOrNetmgmtDisabled) && (hasDevices) && hasBcpBuildPath);
    replace.setEnabled((!netOrNetmgmtDisabled) && (hasDevices) && hasBcpBuildPath);
    quikLearn.setEnabled((!netOrNetmgmtDisabled) && (!hasLocalDevice) && hasBcpBuildPath);
    // Discovery depends only on the network being enabled, not on netmgmt or the selection.
    lonDiscover.setEnabled(getNetwork().getEnabled());
  }


  /**
   * Lays out the general manager commands on the top row and the four Lon commands in a bordered
   * centre row.
   */
  public BWidget makeActionBar()
  {
    MgrController.IMgrCommand[] topCommands = { newFolder, newCommand, edit, learnMode, lonDiscover, cancel, add, match };
    MgrController.IMgrCommand[] lonCommands = { commission, replace, quikLearn, appDownLoad };
    BEdgePane pane = new BEdgePane();
    pane.setTop(makeActionPane(topCommands));
    pane.setCenter(new BBorderPane(makeActionPane(lonCommands)));
    return pane;
  }


  /**
   * Only the match command gets a drop-down, holding the two address toggles; null means no
   * drop-down for any other command.
   */
  public MgrController.IMgrCommand[] getDropDownCommands(MgrController.IMgrCommand command)
  {
    if (command == this.match)
      return new MgrController.IMgrCommand[] { this.useNetAddrToggle, this.useDbAddrToggle };
    return null;
  }

  /**
   * Edit that keeps the discovered entry and the database component, so that committing the dialog
   * can finish the match with the values edited in its single row.
   */
  class MgrEdit1 extends MgrEdit
  {
    public Object discovery;
    public BComponent database;
    public final CommandArtifact commit() throws Exception {
        return doMatchCommit(discovery, database, this);
    }
    public MgrEdit1(BAbstractManager manager, String label, Object discovery, BComponent database){
        this(manager, label);
        this.discovery = discovery;
        this.database = database;
    }
    private MgrEdit1(BAbstractManager manager, String label) {
        super(manager, label);
    }
  }

  /**
   * Opens a one-row edit for the database component, filled from the discovered object through the
   * manager's learn support; the actual match happens when MgrEdit1 commits.
   */
  protected CommandArtifact doMatch(Object discovered, BComponent component, Context context) throws Exception
  {
    MgrEdit edit = new MgrEdit1(getManager(), match.getLabel(), discovered, component);
    MgrEditRow row = edit.addRow(component);
    getManager().getLearn().toRow(discovered, row);
    return edit.invoke(context);
  }

  /**
   * Reads subnet, node, program id, state, neuron id and channel from the only row added by
   * doMatch. It builds a BDeviceEntry for the device and asks netmgmt to match it. A false reply
   * aborts with the address in the message. On success it drops the discovered entry from the
   * discovery table and may import an XML interface for a dynamic device.
   */
  private final CommandArtifact doMatchCommit(Object discovered, BComponent component, MgrEdit edit) throws Exception
  {
    BBcpLonDeviceManager mgrEx = (BBcpLonDeviceManager)getManager();
    MgrEditRow[] rows = edit.getRows();
    MgrEditRow row = rows[0];
    BLonDevice dev = (BLonDevice)component;
    int subnet = ((BInteger)row.getCell(mgrEx.colSubnet)).getInt();
    int node = ((BInteger)row.getCell(mgrEx.colNode)).getInt();
    BProgramId progId = (BProgramId)row.getCell(mgrEx.colProgramId);
    BDeviceEntry dd = (BDeviceEntry)discovered;
    boolean authenticate = dd.getAuthenticate();
    BDeviceEntry entry = null;
    // BDeviceEntry is built reflectively; its constructor differs between versions
    if (mgrEx.isVersion36) {
      Constructor constructor = deviceEntryClass == null ?
       (deviceEntryClass = loadClass("[Lcom.tridium.lonworks.datatypes.BDeviceEntry;", false)).getConstructor(new Class[] { stringClass == null ? (stringClass = loadClass("[Ljava.lang.String;", false)) : stringClass, nodeStateClass == null ? (nodeStateClass = loadClass("[Ljavax.baja.lonworks.enums.BLonNodeState;", false)) : nodeStateClass, Integer.TYPE, Integer.TYPE, neuronIdClass == null ? (neuronIdClass = loadClass("[Ljavax.baja.lonworks.datatypes.BNeuronId;", false)) : neuronIdClass, programIdClass == null ? (programIdClass = loadClass("[Ljavax.baja.lonworks.datatypes.BProgramId;", false)) : programIdClass, Integer.TYPE, Boolean.TYPE, Integer.TYPE }) : 
        deviceEntryClass.getConstructor(new Class[] { stringClass == null ? (stringClass = loadClass("[Ljava.lang.String;", false)) : stringClass, nodeStateClass == null ? (nodeStateClass = loadClass("[Ljavax.baja.lonworks.enums.BLonNodeState;", false)) : nodeStateClass, Integer.TYPE, Integer.TYPE, neuronIdClass == null ? (neuronIdClass = loadClass("[Ljavax.baja.lonworks.datatypes.BNeuronId;", false)) : neuronIdClass, programIdClass == null ? (programIdClass = loadClass("[Ljavax.baja.lonworks.datatypes.BProgramId;", false)) : programIdClass, Integer.TYPE, Boolean.TYPE, Integer.TYPE });
      entry = (BDeviceEntry)constructor.newInstance(new Object[] { dev.getName(), 
        (BLonNodeState)row.getCell(mgrEx.colState), 
        new Integer(subnet), 
        new Integer(node), 
        (BNeuronId)row.getCell(mgrEx.colNeuronId), 
        progId, 
        new Integer(((BInteger)row.getCell(mgrEx.colChannelId)).getInt()), 
        new Boolean(authenticate), 
        new Integer(((BInteger)row.getCell(mgrEx.colWorkDomain)).getInt()) });
    }
    else {
      Constructor constructor = deviceEntryClass == null ?
       (deviceEntryClass = loadClass("[Lcom.tridium.lonworks.datatypes.BDeviceEntry;", false)).getConstructor(new Class[] { stringClass == null ? (stringClass = loadClass("[Ljava.lang.String;", false)) : stringClass, nodeStateClass == null ? (nodeStateClass = loadClass("[Ljavax.baja.lonworks.enums.BLonNodeState;", false)) : nodeStateClass, Integer.TYPE, Integer.TYPE, neuronIdClass == null ? (neuronIdClass = loadClass("[Ljavax.baja.lonworks.datatypes.BNeuronId;", false)) : neuronIdClass, programIdClass == null ? (programIdClass = loadClass("[Ljavax.baja.lonworks.datatypes.BProgramId;", false)) : programIdClass, Integer.TYPE, Boolean.TYPE }) : 
        deviceEntryClass.getConstructor(new Class[] { stringClass == null ? (stringClass = loadClass("[Ljava.lang.String;", false)) : stringClass, nodeStateClass == null ? (nodeStateClass = loadClass("[Ljavax.baja.lonworks.enums.BLonNodeState;", false)) : nodeStateClass, Integer.TYPE, Integer.TYPE, neuronIdClass == null ? (neuronIdClass = loadClass("[Ljavax.baja.lonworks.datatypes.BNeuronId;", false)) : neuronIdClass, programIdClass == null ? (programIdClass = loadClass("[Ljavax.baja.lonworks.datatypes.BProgramId;", false)) : programIdClass, Integer.TYPE, Boolean.TYPE });
      entry = (BDeviceEntry)constructor.newInstance(new Object[] { dev.getName(), 
        (BLonNodeState)row.getCell(mgrEx.colState), 
        new Integer(subnet), 
        new Integer(node), 
        (BNeuronId)row.getCell(mgrEx.colNeuronId), 
        progId, 
        new Integer(((BInteger)row.getCell(mgrEx.colChannelId)).getInt()), 
        new Boolean(authenticate) });
    }
    // Pairs the existing device's current subnet/node id with the new entry, so netmgmt can move
    // the device to the edited address.
    BMatchParameter param = new BMatchParameter(dev.getDeviceData().getSubnetNodeId(), entry);
    if (!netmgmt().match(param).getBoolean()) {
      throw new BajaRuntimeException("Adddress " + subnet + '/' + node + " already in use.");
    }
    BDeviceEntryTable table = netmgmt().getDeviceDiscoverTable();
    BDeviceEntry[] entries = table.getDeviceEntries();
    // Compares by neuron id, so every discovery entry with that id is removed, not only the first.
    for (int i = 0; i < entries.length; i++) {
      if (entries[i].getNeuronId().equals(dd.getNeuronId())) {
        table.remove(entries[i]);
      }
    }
    if (dev.getType().is(BDynamicDevice.TYPE)) {
      BDynamicDevice dynDevice = (BDynamicDevice)dev;

      dynDevice.getDeviceData().setAuthenticate(authenticate);

      // An XML file is only assigned when the dynamic device has none yet and the program id's
      // DeviceDef is XML-based.
      if (dynDevice.getXmlFile() == BOrd.NULL) {
        DeviceDef def = new DeviceDef(progId);
        BOrd xmlFileOrd = null;
        if (def.isXml()) {
          xmlFileOrd = def.getXmlOrd();
        }
        if (xmlFileOrd != null)
        {
          dynDevice.setXmlFile(xmlFileOrd);
          // The import may overwrite the program id, so the previous one is restored afterwards
          // unless it was zero.
          BProgramId oldProgId = dynDevice.getDeviceData().getProgramId();
          dynDevice.doImportXml(new BImportParameters(false, netmgmt().getUseLonObjects()), getNetwork().log());
          if (!oldProgId.isZero()) {
            dynDevice.getDeviceData().setProgramId(oldProgId);
          }
          // Registers the new device data for component events, so the manager sees changes the
          // import made.
          mgrEx.registerForComponentEvents(dynDevice.getDeviceData(), 0);
        }
      }
    }
    // Reloads the manager view so the matched device shows its new address and state.
    mgrEx.reloadValue();

    return null;
  }

  /**
   * Loads all descendants into the manager only when asked, but always reloads the table model.
   */
  public void doAllDescendants(boolean load)
  {
    if (load) ((BBcpLonDeviceManager)getManager()).loadDescendants();
    ((BBcpLonDeviceManager)getManager()).getModel().getTable().reload();
  }

  /**
   * Empties the discovery table and refreshes the manager's discovery rows from that same, now
   * empty, table.
   */
  public CommandArtifact doClearDiscover()
  {
    netmgmt().getDeviceDiscoverTable().clearEntries();
    ((BBcpLonDeviceManager)getManager()).updateDiscoveryRows(netmgmt().getDeviceDiscoverTable());
    return null;
  }

  /**
   * With one device selected, a dialog offers neuron ids. Result 1 commissions the chosen id. The
   * service-pin result starts a job that waits for a service pin and attaches a ServicePinMonitor
   * to the manager. Any other result does nothing. With several devices, each is commissioned by
   * subnet/node id without a dialog. No selected rows returns at once.
   */
  public CommandArtifact doCommission()
  {
    BLonNetmgmt lonNetmgmt = netmgmt();
    if (getSelectedRows().length == 0) return null;
    BLonDevice[] devices = getSelectedDevices();
    if (devices.length == 1) {
      BDeviceData deviceData = devices[0].getDeviceData();
      BCommReplDialog dialog = devicePopup("Commission", deviceData);
      int result = dialog.getResult();
      BNeuronId neuronId = dialog.getSelectedNeuronId();
      if (result == 1) {
        setJob(lonNetmgmt.commissionDevice(new BCommissionParameter(deviceData.getSubnetNodeId(), neuronId, false)));
      } else if (result == BCommReplDialog.SERVICE_PIN) {
        BLonCommissionJob job = (BLonCommissionJob)setJob(lonNetmgmt.commissionDevice(new BCommissionParameter(deviceData.getSubnetNodeId(), true)));
        if (job != null) getManager().attach(new ServicePinMonitor(getManager(), job));
      }
    } else {
      BSubnetNode[] subnetNodes = getSubnetNodes(devices);
      setJob(lonNetmgmt.commissionDevice(new BCommissionParameter(subnetNodes)));
    }
    return null;
  }

  /**
   * Same flow as doCommission but calls replaceDevice: several devices are replaced by their
   * subnet/node ids, and a single device goes through the neuron id dialog or the service-pin
   * path.
   */
  public CommandArtifact doReplace()
  {
    BLonNetmgmt lonNetmgmt = netmgmt();
    if (getSelectedRows().length == 0) return null;
    BLonDevice[] devices = getSelectedDevices();
    if (devices.length != 1) {
      BSubnetNode[] subnetNodes = new BSubnetNode[devices.length];
      for (int j = 0; j < devices.length; j++) {
        subnetNodes[j] = devices[j].getDeviceData().getSubnetNodeId();
      }
      setJob(lonNetmgmt.replaceDevice(new BCommissionParameter(subnetNodes)));
    } else {
      BDeviceData deviceData = devices[0].getDeviceData();
      BCommReplDialog dialog = devicePopup("Replace", deviceData);
      int result = dialog.getResult();
      BNeuronId neuronId = dialog.getSelectedNeuronId();
      if (result == 1) {
        setJob(lonNetmgmt.replaceDevice(new BCommissionParameter(deviceData.getSubnetNodeId(), neuronId, false)));
      } else if (result == BCommReplDialog.SERVICE_PIN) {
        BLonReplaceJob job = (BLonReplaceJob)setJob(lonNetmgmt.replaceDevice(new BCommissionParameter(deviceData.getSubnetNodeId(), true)));
        if (job != null) getManager().attach(new ServicePinMonitor(getManager(), job));
      }
    }
    return null;
  }  

  /**
   * Downloads an application image to the selected devices. It asks for the app, XIF and LNML
   * files and checks their extensions and program ids. After the user confirms, it updates each
   * device's interface data and starts an appDownLoad job. Every return path yields null; problems
   * are reported in dialogs.
   */
  public CommandArtifact doAppDownLoad() throws IOException, 
    SecurityException, 
    NoSuchMethodException, 
    IllegalArgumentException, 
    IllegalAccessException, 
    InvocationTargetException
  {
    BLonNetmgmt lonNetmgmt = netmgmt();
    if (getSelectedRows().length == 0) return null;
    BLonDevice[] devices = getSelectedDevices();
    BAppDownLoadPane pane = new BAppDownLoadPane(lex(), this.opts);
    // For Bcp devices, the pane's private XIF and LNML field editors are made read-only through
    // reflection. The selection type is judged from the first device only.
    if (devices[0].getType().is(BBcpLonworksDevice.TYPE)) {
      try {
        Field xifEditor = appDownLoadPaneClass == null ? 
          (appDownLoadPaneClass = loadClass("[Lcom.tridium.lonworks.ui.device.BAppDownLoadPane;", false)).getDeclaredField("xifEditor") : appDownLoadPaneClass.getDeclaredField("xifEditor");
        xifEditor.setAccessible(true);
        ((BWbFieldEditor)xifEditor.get(pane)).setReadonly(true);
        
        Field lnmlEditor = appDownLoadPaneClass == null ? 
          (appDownLoadPaneClass = loadClass("[Lcom.tridium.lonworks.ui.device.BAppDownLoadPane;", false)).getDeclaredField("lnmlEditor") : appDownLoadPaneClass.getDeclaredField("lnmlEditor");
        lnmlEditor.setAccessible(true);
        ((BWbFieldEditor)lnmlEditor.get(pane)).setReadonly(true);
      }
      catch (Exception e)
      {
        // editors stay editable if the fields cannot be reached
      }
    }

    // A result of 2 from the pane dialog ends the command before any file is read or option saved.
    int result = BDialog.open(getManager(), "Enter Download Files", pane, 3);
    if (result == 2) {
      return null;
    }
    // The pane's ord getters are not public, so they are called reflectively, with the pane class
    // cached in appDownLoadPaneClass.
    Method getAppOrd = appDownLoadPaneClass == null ? 
      (appDownLoadPaneClass = loadClass("[Lcom.tridium.lonworks.ui.device.BAppDownLoadPane;", false)).getDeclaredMethod("getAppOrd", (Class[])null) : appDownLoadPaneClass.getDeclaredMethod("getAppOrd", (Class[])null);
    getAppOrd.setAccessible(true);
    BOrd appOrd = (BOrd)getAppOrd.invoke(pane, (Object[])null);
    
    Method getXifOrd = appDownLoadPaneClass == null ? 
      (appDownLoadPaneClass = loadClass("[Lcom.tridium.lonworks.ui.device.BAppDownLoadPane;", false)).getDeclaredMethod("getXifOrd", (Class[])null) : appDownLoadPaneClass.getDeclaredMethod("getXifOrd", (Class[])null);
    getXifOrd.setAccessible(true);
    BOrd xifOrd = (BOrd)getXifOrd.invoke(pane, (Object[])null);
    
    Method getLnmlOrd = appDownLoadPaneClass == null ? 
      (appDownLoadPaneClass = loadClass("[Lcom.tridium.lonworks.ui.device.BAppDownLoadPane;", false)).getDeclaredMethod("getLnmlOrd", (Class[])null) : appDownLoadPaneClass.getDeclaredMethod("getLnmlOrd", (Class[])null);
    getLnmlOrd.setAccessible(true);
    BOrd lnmlOrd = (BOrd)getLnmlOrd.invoke(pane, (Object[])null);
    
    BIFile appFile = null;
    BIFile xifFile = null;
    BIFile lnmlFile = null;

    // Each chosen file is resolved and its extension checked. A wrong extension shows an error and
    // drops that file, so the command goes on without it. For example, picking "app.txt" for the
    // application drops it, and the method returns after saving options.
    if (appOrd != BOrd.NULL) {
      appFile = (BIFile)appOrd.resolve().get();
      if (!verifyFileType(appFile, "nxe")) appFile = null;
    }
    if (xifOrd != BOrd.NULL) {
      xifFile = (BIFile)xifOrd.resolve().get();
      if (!verifyFileType(xifFile, "xif")) xifFile = null;
    }
    if (lnmlOrd != BOrd.NULL) {
      lnmlFile = (BIFile)lnmlOrd.resolve().get();
      if (!verifyFileType(lnmlFile, "lnml")) lnmlFile = null;
    }
    Method useZeroCb = appDownLoadPaneClass == null ? 
      (appDownLoadPaneClass = loadClass("[Lcom.tridium.lonworks.ui.device.BAppDownLoadPane;", false)).getDeclaredMethod("useZeroCb", (Class[])null) : appDownLoadPaneClass.getDeclaredMethod("useZeroCb", (Class[])null);
    useZeroCb.setAccessible(true);
    Object zeroBased = useZeroCb.invoke(pane, (Object[])null);
    boolean useZeroBased = ((Boolean)zeroBased).booleanValue();
    // The zero-based choice is saved before the application file check, so it persists even when
    // nothing is downloaded.
    this.opts.setUseZeroBased(useZeroBased);
    this.opts.save();
    if (appFile == null) return null;
    BGridPane confirmPane = new BGridPane(1);
    confirmPane.setRowGap(10.0D);
    if (appFile != null) {
      confirmPane.add(null, new BLabel("This action will download " + appFile.getFileName() + '.'));
    }
    // When both are chosen, XIF is described and used instead of LNML; only one interface line is
    // added.
    if (xifFile != null)
    {
      confirmPane.add(null, new BLabel("This action will update device from " + xifFile.getFileName() + '.'));
    }
    else if (lnmlFile != null) {
      confirmPane.add(null, new BLabel("This action will update device from " + lnmlFile.getFileName() + '.'));
    }
    confirmPane.add(null, new BLabel("This is an irreversible action."));
    confirmPane.add(null, new BLabel("Is this the desired operation and correct file(s) ."));
    // Any confirmation result other than 4 stops the command with no device changed.
    result = BDialog.confirm(getManager(), "Confirm Application Download", confirmPane);
    if (result != 4) return null;
    BSubnetNode[] subnetNodes = getSubnetNodes(devices);
    BAppDownloadParameter downloadParameter = new BAppDownloadParameter(subnetNodes);
    byte[] appBytes = NxeUtil.nxeFileToByteArray(appFile);
    // The program id is read from the application image itself. Any XIF or LNML file must report
    // the same id, or the download is refused as being for a different device type.
    BProgramId appProgramId = NxeUtil.findProgramId(appBytes);
    downloadParameter.setAppFile(BBlob.make(appBytes));
    XLonInterfaceFile lonInterfaceFile = null;
    XLonDevice xifDevice = null;
    if (xifFile != null) {
      xifDevice = XLonUtil.xifToXDevice(xifFile);
      xifDevice.useZeroBasedArrays = useZeroBased;
      BProgramId xifProgramId = BProgramId.make(xifDevice.deviceData.programID);
      if (!appProgramId.equals(xifProgramId)) {
        BDialog.error(getManager(), "Specified files are for different device types.");
        return null;
      }
      downloadParameter.setNvDirFile(BBlob.make(NxeUtil.getNvDirectionByteArray(xifDevice)));
    } else if (lnmlFile != null) {
      lonInterfaceFile = LonXMLReader.decode(lnmlFile);
      XLonDevice lnmlDevice = lonInterfaceFile.getLonDevice();
      BProgramId lnmlProgramId = BProgramId.make(lnmlDevice.deviceData.programID);
      if (!appProgramId.equals(lnmlProgramId)) {
        BDialog.error(getManager(), "Specified files are for different device types.");
        return null;
      }
      downloadParameter.setNvDirFile(BBlob.make(NxeUtil.getNvDirectionByteArray(lnmlDevice)));
    }

    // Asks the user about each device whose program id differs from the application's; a refusal
    // stops the download.
    if (!verifyProgramId(appProgramId, devices)) return null;
    try
    {
      // Each device's interface is updated from the XIF device or the LNML file. With neither,
      // only the program id is changed, except when the application's id equals the fixed excluded
      // id built here.
      for (int k = 0; k < devices.length; k++) {
        BProgramId oldProgramId = devices[k].getDeviceData().getProgramId();
        if (xifDevice != null) {
          NxeUtil.updateDevice(devices[k], xifDevice);
        } else if (lonInterfaceFile != null) {
          NxeUtil.updateDevice(devices[k], lonInterfaceFile);
        } else {
          BProgramId excludedProgramId = BProgramId.make(new byte[] { 83, 52, 48, 48, 48, 65, 66, 56 });
          if (!excludedProgramId.equals(appProgramId)) {
            devices[k].getDeviceData().setProgramId(appProgramId);
          }
        }
        // Dynamic devices whose program id changed get their XML file set to the chosen LNML ord.
        if (((devices[k] instanceof BDynamicDevice)) && (!oldProgramId.equals(appProgramId)))
        {
          ((BDynamicDevice)devices[k]).setXmlFile(lnmlOrd);
        }
      }

      Method isBindSelected = appDownLoadPaneClass == null ? 
        (appDownLoadPaneClass = loadClass("[Lcom.tridium.lonworks.ui.device.BAppDownLoadPane;", false)).getDeclaredMethod("isBindSelected", (Class[])null) : appDownLoadPaneClass.getDeclaredMethod("isBindSelected", (Class[])null);
      isBindSelected.setAccessible(true);
      boolean bind = ((Boolean)isBindSelected.invoke(pane, (Object[])null)).booleanValue();
      downloadParameter.setBind(bind);
      setJob(lonNetmgmt.appDownLoad(downloadParameter));
    } catch (Exception e) {
      BDialog.error(getManager(), "Error:", e, e);
    }
    return null;
  }

  /**
   * The extension test ignores case, so "APP.NXE" passes for "nxe". A mismatch shows an error and
   * returns false.
   */
  private final boolean verifyFileType(BIFile file, String extension)
  {
    if (!file.getExtension().equalsIgnoreCase(extension)) {
      BDialog.error(getManager(), "Invalid file extension. Expected \"." + extension + '"');
      return false;
    }
    return true;
  }

  /**
   * For each device whose program id differs from the application's, it asks with one message for
   * a different manufacturer and another for the same manufacturer. An answer of 8 cancels the
   * download. An answer of 2 accepts every remaining device without further questions. Any other
   * answer moves on to the next device. Devices with equal ids and an empty array lead to true.
   */
  private final boolean verifyProgramId(BProgramId appProgramId, BLonDevice[] devices)
  {
    for (int i = 0; i < devices.length; i++) {
      BProgramId programId = devices[i].getDeviceData().getProgramId();
      int answer;
      if (!appProgramId.equals(programId)) {
        if (!appProgramId.getMfgId().equals(programId.getMfgId())) {
          answer = confirm(getManager(), "Confirm Manufacturers Change", "Application for " + devices[i].getDisplayName(null) + " is by diferent Manufacturer" + '\n' + "The device may not be able to execute this application." + "\n\n" + "Continue operation.");

          if (answer == 8) return false;
          if (answer == 2) return true;
        }
        else {
          answer = confirm(getManager(), "Confirm ProgramId Change", "Application for " + devices[i].getDisplayName(null) + " has different ProgramId than device." + "\n\n" + "Continue operation.");

          if (answer == 8) return false;
          if (answer == 2) return true;
        }
      }
    }
    return true;
  }

  // the cancel button acts as "Yes To All"
  private final int confirm(BWidget owner, String title, Object message)
  {
    // The option flags value 14 is passed as is; the caller reads the raw dialog result.
    BOptionDialog dialog = new BOptionDialog(owner, 
      title, 
      new BLabel(String.valueOf(message), BHalign.left), 14, 
      BDialog.QUESTION_ICON, null);
    dialog.getCancelButton().setText("Yes To All");
    dialog.setBoundsCenteredOnOwner();
    dialog.open();
    return dialog.getResult();
  }

  /**
   * Starts a learn job into the component the manager is showing. With rows selected, only an
   * informational label is shown and the check boxes keep their defaults: unmanaged and learn
   * links off, upload config on. The selected devices' subnet/node ids are passed as a string.
   * Without a selection, the user picks the three options for a full learn.
   */
  public CommandArtifact doQuikLearn()
  {
    BLonNetmgmt lonNetmgmt = netmgmt();
    boolean gotSelection = false;
    if (getSelectedRows().length > 0) {
      gotSelection = true;
    }
    BGridPane option = new BGridPane(1);
    BCheckBox unmanagedNetwork = new BCheckBox(lex().getText("learnPopup.unmanaged"));
    BCheckBox learnLinks = new BCheckBox(lex().getText("learnPopup.learnLinks"));
    BCheckBox uploadConfigData = new BCheckBox(lex().getText("learnPopup.upload"), true);

    if (gotSelection) {
      option.add(null, new BLabel(lex().getText("learnPopup.learnLinksSelected")));
    }
    else {
      option.add(null, unmanagedNetwork);
      option.add(null, learnLinks);
      option.add(null, uploadConfigData);
    }
    int result = BDialog.open(getManager(), "Learn", option, 3);
    // A result of 2 from the learn dialog ends the command with no job started.
    if (result == 2) return null;
    BLearnParameter learnParameter = new BLearnParameter();
    learnParameter.setUnmanagedNetwork(unmanagedNetwork.isSelected());
    learnParameter.setLearnLinks(learnLinks.isSelected());
    learnParameter.setUploadConfigData(uploadConfigData.isSelected());
    learnParameter.setContainer(((BComponent)getManager().getCurrentValue()).getOrdInSession());
    if (gotSelection) {
      BLonDevice[] devices = getSelectedDevices();
      BSubnetNode[] subnetNodes = new BSubnetNode[devices.length];
      for (int j = 0; j < devices.length; j++) {
        subnetNodes[j] = devices[j].getDeviceData().getSubnetNodeId();
      }
      learnParameter.setSubnetNodeArray(LonStringUtil.toString(subnetNodes));
      setJob(lonNetmgmt.learn(learnParameter));
    }
    else {
      setJob(lonNetmgmt.learn(learnParameter));
    }
    return null;
  }

  /**
   * Stores the address choice in the manager, then sets the toggles through doSetSelected, which
   * skips their overridden setSelected and so avoids calling back here.
   */
  public void setUseNetAddress(boolean useNetAddress) {
    ((BBcpLonDeviceManager)getManager()).setUseNetAddress(useNetAddress);
    this.useNetAddrToggle.doSetSelected(useNetAddress);
    this.useDbAddrToggle.doSetSelected(!useNetAddress);
  }

  /**
   * Netmgmt is read from the manager's network on each call rather than cached.
   */
  private final BLonNetmgmt netmgmt()
  {
    return ((BBcpLonDeviceManager)getManager()).getNetwork().netmgmt();
  }
  private final BLonNetwork getNetwork() {
    return ((BBcpLonDeviceManager)getManager()).getNetwork();
  }

  /**
   * Returns the subnet/node ids in the same order as the devices array.
   */
  private final BSubnetNode[] getSubnetNodes(BLonDevice[] devices)
  {
    BSubnetNode[] nodes = new BSubnetNode[devices.length];
    for (int i = 0; i < devices.length; i++) {
      nodes[i] = devices[i].getDeviceData().getSubnetNodeId();
    }
    return nodes;
  }

  private final UiLexicon lex() {
    return BBcpLonDeviceManager.lexicon;
  }

  /**
   * A device whose neuron id is still DEFAULT is offered every unnamed discovery entry with the
   * same program id. Any program id matches if it is null. The list can be empty. Otherwise the
   * dialog offers only the device's own neuron id. The dialog is opened modally and returned so
   * the caller can read its result and selection.
   */
  private final BCommReplDialog devicePopup(String title, BDeviceData deviceData)
  {
    BNeuronId neuronId = deviceData.getNeuronId();
    BProgramId programId = deviceData.getProgramId();
    BNeuronId[] neuronIds;
    if (neuronId.equals(BNeuronId.DEFAULT)) {
      // offer unnamed discovered devices with a matching program id
      ArrayList<BNeuronId> candidates = new ArrayList<>();
      BDeviceEntry[] entries = netmgmt().getDeviceDiscoverTable().getDeviceEntries();
      for (int i = 0; i < entries.length; i++) {
        BDeviceEntry entry = entries[i];
        if ((((entry.getDevName() == null) || 
          (entry.getDevName().equals("")))) && (
          (programId == null) || (
          (entry.getProgramId()).equals(programId))
          )) {
          candidates.add(entry.getNeuronId());
        }
      }
      neuronIds = candidates.toArray(new BNeuronId[candidates.size()]);
    }
    else {
      neuronIds = new BNeuronId[1];
      neuronIds[0] = neuronId;
    }
    BCommReplDialog commreplDialog = new BCommReplDialog(getManager(), title, neuronIds);
    commreplDialog.setBoundsCenteredOnOwner();
    commreplDialog.open();
    return commreplDialog;
  }
  /**
   * Resolves a job ord returned by netmgmt against the current component, registers the job for
   * events, and loads it into the manager's job bar. Returns null after showing an error if any
   * step fails, so callers must check the result before use.
   */
  private final BJob setJob(BOrd ord)
  {
    try
    {
      // The component space is synced first, so that the job ord can be resolved against the
      // current state. Any failure is shown to the user and returns null.
      BComponent current = (BComponent)getManager().getCurrentValue();
      current.getComponentSpace().sync();
      BJob job = (BJob)ord.get(current);
      getManager().registerForComponentEvents(job);
      ((BBcpLonDeviceManager)getManager()).getJobBar().load(job);
      return job;
    }
    catch (Exception e) {
      BDialog.error(getManager(), "Error:", e, e);
    }
    return null;
  }

  /**
   * Keeps only the selected components whose type is BLonDevice. The Array is typed with the
   * BLonDevice class so trim() produces an array that can be cast to BLonDevice[]. No table gives
   * an empty array.
   */
  private final BLonDevice[] getSelectedDevices() {

    if (getTable() == null) return new BLonDevice[0];
    BComponent[] selected = getTable().getSelectedComponents();
    Array devices = new Array(lonDeviceClass == null ? 
      (lonDeviceClass = loadClass("[Ljavax.baja.lonworks.BLonDevice;", false)) : lonDeviceClass);
    for (int i = 0; i < selected.length; i++) {
      if (selected[i].getType().is(BLonDevice.TYPE)) devices.add(selected[i]);
    }
    return (BLonDevice[])(Object[])devices.trim();
  }

  /**
   * Names are array descriptors; with returnArray false, as in every call here, the element class
   * of that array type is returned. A missing class becomes a NoClassDefFoundError with the same
   * message.
   */
  static Class loadClass(String name, boolean returnArray) {
    try {
      Class cls = Class.forName(name);
      return returnArray ? cls : cls.getComponentType();
    }
    catch (ClassNotFoundException e) {
      String message = e.getMessage();
      throw new NoClassDefFoundError(message);
    }
  }

  /**
   * Class caches shared by all controllers and filled on first use by the reflective code.
   */
  static Class stringClass;
  static Class nodeStateClass;
  static Class neuronIdClass;
  static Class programIdClass;
  static Class deviceEntryClass;
  static Class appDownLoadPaneClass;
  static Class lonDeviceClass;

  /**
   * All commands must exist before setFlags and setUseNetAddress, which uses both toggle fields.
   * The toggles start from the manager's stored address choice. The flag values are passed as is.
   */
  BcpLonDeviceController(BBcpLonDeviceManager manager) {
    super(manager);
    this.commission = new Commission(manager);
    this.replace = new Replace(manager);
    this.quikLearn = new QuikLearn(manager);
    this.appDownLoad = new AppDownLoad(manager);
    this.useNetAddrToggle = new UseNetAddressToggle(manager);
    this.useDbAddrToggle = new UseDbAddressToggle(manager);
    this.clearTable = new ClearTable(manager);
    this.lonDiscover = new LonDiscover(manager);

    this.lonDiscover.setFlags(7);
    this.commission.setFlags(7);
    this.replace.setFlags(7);
    this.quikLearn.setFlags(7);
    this.appDownLoad.setFlags(7);
    this.useNetAddrToggle.setFlags(1);
    this.useDbAddrToggle.setFlags(1);
    this.clearTable.setFlags(16);
    setUseNetAddress(manager.isUseNetAddress());
  }
}
