/*
 * Provides a workbench manager view for a LonWorks device folder, listing database devices next to
 * discovered devices and letting the user add, edit and readdress them. Loading a folder reads the
 * Lonworks settings from the BCP service, remembers the folder and its network, then subscribes to
 * component events on the folder, its device data, nested folders and the network management
 * component. Those events drive repaints, reloads and refreshes of the discovery list. The model,
 * learn and controller objects built by the make methods share the column array built in
 * initialize and the manager's network reference. The subnet and node columns validate edits
 * against addresses already held by the network.
 */
package com.teltezo.v3.ax.server.ui.lonworks;

import com.teltezo.v3.ax.server.devices.lonworks.BBcpLonworksDevice;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.services.lonworks.BBcpServiceLonworksSettings;
import com.teltezo.v3.ax.server.ui.BcpNiagaraClient;
import com.tridium.lonworks.datatypes.BDeviceEntry;
import com.tridium.lonworks.datatypes.BDeviceEntryTable;
import com.tridium.lonworks.datatypes.BServicePinData;
import com.tridium.lonworks.netmgmt.BLonNetmgmt;
import com.tridium.lonworks.ui.device.BLonDevMgrTable;
import com.tridium.lonworks.util.DeviceDef;
import com.tridium.ui.theme.Theme;
import com.tridium.workbench.job.BJobBar;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.baja.driver.BIDeviceFolder;
import javax.baja.driver.ui.device.BDeviceManager;
import javax.baja.driver.ui.device.DeviceExtsColumn;
import javax.baja.driver.ui.device.DeviceModel;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.lonworks.BDynamicDevice;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonDeviceFolder;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.datatypes.BDeviceData;
import javax.baja.lonworks.datatypes.BImportParameters;
import javax.baja.lonworks.datatypes.BNeuronId;
import javax.baja.lonworks.datatypes.BProgramId;
import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.lonworks.enums.BLonMfgId;
import javax.baja.lonworks.enums.BLonNodeState;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.registry.TypeInfo;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.ui.BBorder;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Array;
import javax.baja.util.IntHashMap;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;
import javax.baja.workbench.mgr.folder.FolderModel;

/**
 * Keeps the columns, the loaded network and the settings as instance state. doLoadValue must run
 * before any method that calls getNetwork, because lon stays null until then.
 */
public class BBcpLonDeviceManager extends BDeviceManager{
	/**
	 * Set by initialize when BDeviceEntry has no eight-argument constructor; it adds a
	 * working-domain column to the table.
	 */
	boolean isVersion36;
	/**
	 * Guards the one-time insertion of the job bar pane, so reloading another folder into the same
	 * manager does not add a second bar.
	 */
	boolean initialized;
	private boolean useNetAddress;
	
	MgrColumn colPath;		
	MgrColumn colName;
	MgrColumn colStatus;
	MgrColumn colType;
	MgrColumn colDeviceExts;
	MgrColumn colState;
	MgrColumn colModel;
	MgrColumn colChannelId;
	MgrColumn colSubnet;
	MgrColumn colNode;
	MgrColumn colMfgId;
	MgrColumn colWorkDomain;
	MgrColumn colProgramId;
	MgrColumn colNeuronId;
	MgrColumn colEnabled;
	MgrColumn colFaultCause;
	MgrColumn colXmlFile;
	/**
	 * Column order shown in the table; LonDeviceModel.makeColumns returns this same array
	 * instance.
	 */
	MgrColumn cols[];		

	private BLonNetwork lon;
	private BJobBar jobBar;
	BIDeviceFolder deviceFolder;
	
	BBcpServiceLonworksSettings lonworksSettings;
	
	public javax.baja.sys.Type getType() { return TYPE; }
	public static final javax.baja.sys.Type TYPE = Sys.loadType(BBcpLonDeviceManager.class);

  public BBcpLonDeviceManager() { initialize(); }

  /**
   * Builds a 20-bit manufacturer code from the first three program id bytes, so the id must hold
   * at least three bytes. For bytes 0x8F, 0x01, 0x02 the steps give 0xF, then 0xF00, then 0xF01,
   * then 0xF0100, and finally 0xF0102. Two fixed codes map to fixed names, and every other code
   * yields the empty string, which MfgIdColumn treats as no match.
   */
  public static String getSpecificMfg(BProgramId programId)
  {
  	byte[] pidBytes = programId.getByteArray();
  	
  	// manufacturer id: low nibble of byte 0 followed by bytes 1 and 2
  	int pid = 0;
  	pid+=(pidBytes[0] & 0x0F); pid = pid << 8;
  	pid+=(pidBytes[1] & 0xFF); pid = pid << 8;
  	pid+=(pidBytes[2] & 0xFF); 
  	
  	if (pid == 0x00000083) return "Distech Controls";
  	if (pid == 0x00000101) return "UTC HVAC";
  	
  	return "";
  }
  protected MgrModel makeModel() { return new LonDeviceModel(this); }

  protected MgrLearn makeLearn() { return new BcpDeviceLearn(this); }

  protected MgrController makeController() { return new BcpLonDeviceController(this); }

  /**
   * Loads the settings before anything else; an IOException is only printed, which leaves
   * lonworksSettings at its earlier value (null on first load). lon is set before
   * super.doLoadValue and the registrations below, which all dereference it.
   */
  public void doLoadValue(BObject obj, Context cx)
  {
  	try {
			lonworksSettings = new ServiceConfiguration((BComponent)obj, this, localLexicon).getBcpService().getLonworksSettings();
			lonworksSettings.lease();
  	}
  	catch (IOException e) {
			e.printStackTrace();
		}
  	deviceFolder = (BIDeviceFolder)obj;
  	lon = (BLonNetwork)deviceFolder.getNetwork();

  	// Any Throwable from the base load goes to standard output and loading continues, so the event
  	// registrations still happen.
  	try { super.doLoadValue(obj, cx); }
    catch(Throwable e) { System.out.println(e); }
    if(!initialized)
    {
      initialized = true;
      jobBar = new BJobBar();
      attach(jobBar);
      BBorderPane bodypane = new BBorderPane(jobBar, BBorder.solid, BInsets.make(0.0D, 5D, 0.0D, 5D));
      bodypane.setFill(Theme.widget().getWindowBackground());
      BBorderPane borderpane = new BBorderPane(bodypane, BBorder.inset, BInsets.DEFAULT);
      ((BEdgePane)getContent()).setTop(borderpane);
    }
    // Registration order matters: the current folder first, then nested folders when the model
    // shows all descendants, then netmgmt so discovery and service-pin topics arrive. After that
    // the learn pane is seeded from the current discovery table.
    registerFolder((BComponent)obj);
    if(((FolderModel)getModel()).isAllDescendants()) loadDescendants();
    registerForComponentEvents(lon.netmgmt(), 1);
    updateDiscoveryRows(lon.netmgmt().getDeviceDiscoverTable());
  }

  /**
   * Repeats the folder and discovery steps of doLoadValue for the already loaded value but skips
   * netmgmt registration, which stays in place from the first load.
   */
  void reloadValue()
  {
    registerFolder(((BObject)getCurrentValue()).asComponent());
    if(((FolderModel)getModel()).isAllDescendants()) loadDescendants();
    updateDiscoveryRows(lon.netmgmt().getDeviceDiscoverTable());	
    repaint();
  }

  void loadDescendants()
  {
    // The scan registers each nested folder with depth argument 0, and the loop here registers
    // each one again with 1, matching the registration of the top folder.
    BLonDeviceFolder folders[] = getFolders(((BObject)getCurrentValue()).asComponent());
    for(int i = 0; i < folders.length; i++) registerFolder(folders[i]);

  }

  /**
   * Subscribes to the folder with depth argument 1 and to each child device's BDeviceData with 0,
   * so edits to a device's data reach handleComponentEvent. j always equals i, so deviceDatas has
   * no gaps.
   */
  private final void registerFolder(BComponent bcomponent)
  {
    registerForComponentEvents(bcomponent, 1);
    BLonDevice devices[] = (BLonDevice[])bcomponent.getChildren(javax.baja.lonworks.BLonDevice.class);
    BComponent deviceDatas[] = new BComponent[devices.length];
    int j = 0;
    for(int i = 0; i < devices.length; i++) deviceDatas[j++] = devices[i].getDeviceData();

    registerForComponentEvents(deviceDatas, 0);
  }

  private final BLonDeviceFolder[] getFolders(BComponent bcomponent)
  {
    Array array = new Array(BLonDeviceFolder.class);
    scanForFolders(bcomponent, array);
    return (BLonDeviceFolder[])array.trim();
  }

  /**
   * Depth-first pre-order walk over properties typed as BLonDeviceFolder; each folder is added
   * before its own subfolders, so a folder A holding B gives the order A, B.
   */
  private final void scanForFolders(BComponent bcomponent, Array array)
  {
    for(SlotCursor slotcursor = bcomponent.getProperties(); slotcursor.next();)
      if(slotcursor.property().getType().is(BLonDeviceFolder.TYPE))
      {
        BComponent bcomponent1 = (BComponent)slotcursor.get();
        registerForComponentEvents(bcomponent1, 0);
        array.add(bcomponent1);
        scanForFolders(bcomponent1, array);
      }

  }
  protected BJobBar getJobBar() { return jobBar; }

  /**
   * Every case ends in a break or falls out of the switch, so super.handleComponentEvent always
   * runs after the local handling.
   */
  public void handleComponentEvent(BComponentEvent bcomponentevent)
  {
    BComponent bcomponent = bcomponentevent.getSourceComponent();
    switch(bcomponentevent.getId())
    {
      case 0:
        if(bcomponent.getType().is(BLonDevice.TYPE) || bcomponent.getType().is(BDeviceData.TYPE)) repaint();
        break;

      // Ids 1 and 2 reload the whole view only when the value involved is a device or a folder.
      // Other values are ignored here.
      case 1:		
      case 2:
        if(bcomponentevent.getValue().getType().is(BLonDevice.TYPE) || bcomponentevent.getValue().getType().is(BLonDeviceFolder.TYPE)) reloadValue();
        break;

      // For id 5, the source decides the action: the network's deviceChange slot repaints.
      // netmgmt's learnComplete reloads, deviceDiscoveryUpdated refreshes the learn roots, and
      // servicePinReceived highlights the device that sent the pin.
      case 5:
        if(bcomponent == getNetwork())
        {
          if(bcomponentevent.getSlot() == BLonNetwork.deviceChange) repaint();
          break;
        }
        if(bcomponent != getNetwork().netmgmt()) break;
        if(bcomponentevent.getSlot() == BLonNetmgmt.learnComplete) reloadValue();
        else
        {
          if(bcomponentevent.getSlot() == BLonNetmgmt.deviceDiscoveryUpdated)
          {
            updateDiscoveryRows((BDeviceEntryTable)bcomponentevent.getValue());
            break;
          }
          if(bcomponentevent.getSlot() == BLonNetmgmt.servicePinReceived)
          {
            BServicePinData bservicepindata = (BServicePinData)bcomponentevent.getValue();
            BNeuronId bneuronid = bservicepindata.getNeuronId();
            BMgrTable bmgrtable = getModel().getTable();
            int i = bmgrtable.getComponentModel().getRowCount();
            // Selects only the first database row whose device has the pinned neuron id.
            for(int j = 0; j < i; j++)
            {
              BComponent bcomponent1 = bmgrtable.getComponentAt(j);
              if(!bcomponent1.getType().is(BLonDevice.TYPE) || !((BLonDevice)bcomponent1).getNeuronIdAddress().equals(bneuronid)) continue;
              bmgrtable.getSelection().select(j, true);
              break;
            }

            BDeviceEntry entries[] = (BDeviceEntry[])getLearn().getRoots();
            // Unlike the loop above, this one has no break, so every discovered entry carrying the
            // pinned neuron id is selected.
            for(int j = 0; j < entries.length; j++)
            {
              if(!entries[j].getNeuronId().equals(bneuronid)) continue;
              getLearn().getTable().getSelection().select(j, true);
            }

          }
        }
        break;

      default:
      	break;
    }
    super.handleComponentEvent(bcomponentevent);
  }

  protected void updateDiscoveryRows(BDeviceEntryTable bdeviceentrytable)
  {
    BDeviceEntry deviceEntries[] = bdeviceentrytable.getDeviceEntries();
    getLearn().updateRoots(deviceEntries);
  }

  /**
   * Prints the current stack when called before doLoadValue has set lon, and still returns null in
   * that case.
   */
  public BLonNetwork getNetwork()
  {
    if(lon == null) Thread.dumpStack();
    return lon;
  }
  
  public boolean isUseNetAddress() {
  	return useNetAddress; }

  public void setUseNetAddress(boolean b) {
  	useNetAddress = b; }

  /**
   * Accepts the row unchanged when its subnet/node pair equals the device's current address.
   * Otherwise it asks netmgmt which device holds the pair. Example: cells 1/5, device currently at
   * 1/4, and 1/5 owned by a different handle ord: a mounted device throws "Adddress 1/5 already in
   * use.", while an unmounted row (a device not yet added) has both cells reset to 0.
   */
  public void validate(MgrEditRow row)
  {
    int subnet = ((BInteger)row.getCell(colSubnet)).getInt();
    int node = ((BInteger)row.getCell(colNode)).getInt();
    BSubnetNode subnetnodeid = BSubnetNode.make(subnet, node);
    BLonDevice londevice = (BLonDevice)row.getTarget();
    if(londevice.getDeviceData().getSubnetNodeId().equals(subnetnodeid)) {
    	return;
    }
    BOrd neuronid = lon.getLonNetmgmt().deviceForSubnetNodeId(subnetnodeid);
    if((neuronid != null) && (!neuronid.equals(londevice.getHandleOrd())))
    {
      if(londevice.isMounted()) throw new BajaRuntimeException(new StringBuffer().append("Adddress ").append(subnet).append('/').append(node).append(" already in use.").toString());
      else
      {
        row.setCell(colSubnet, BInteger.make(0));
        row.setCell(colNode, BInteger.make(0));
      }
    }
  }

  /**
   * With flag false it loads an array class from its descriptor and returns the element type. For
   * example, "[Ljavax.baja.registry.TypeInfo;" yields TypeInfo.class. A missing class becomes
   * NoClassDefFoundError with the same message.
   */
  static Class classForName (String s, boolean flag)
  {
    try
    {
      Class c = Class.forName(s);
      if(!flag) c = c.getComponentType();
      return c;
    }
    catch(ClassNotFoundException classnotfoundexception)
    {
      String s1 = classnotfoundexception.getMessage();
      throw new NoClassDefFoundError(s1);
    }
  }

  /**
   * Runs from the constructor, after the static block has built lexicon and localLexicon, which
   * the column titles read.
   */
  private final void initialize()
  {
    // isVersion36 is set when BDeviceEntry lacks the eight-argument constructor
    try
    {
      // Only the presence of the constructor is probed; the result is discarded.
      BDeviceEntry.class.getConstructor(new Class[] {
        String.class, BLonNodeState.class, int.class, int.class, BNeuronId.class, BProgramId.class, int.class, boolean.class
      });
    }
    catch(Exception exception) { isVersion36 = true; }
    initialized = false;
    setUseNetAddress(true);
    colPath = new MgrColumn.Path(2);
    colName = new MgrColumn.Name();
    colStatus = new StatusColumn();
    colType = new MgrColumn.Type(1);
    colDeviceExts = new DeviceExtsColumn(new BBcpLonworksDevice());
    ((DeviceExtsColumn)colDeviceExts).setDynamicExts(true);
    colState = new MgrColumn.PropPath(lexicon.getText("device.columnTitle.state"), new Property[] {
      BLonDevice.deviceData, BDeviceData.nodeState
    }, 5);
    colModel = new ModelColumn();
    colChannelId = new MgrColumn.PropPath(lexicon.getText("device.columnTitle.channelId"), new Property[] {
      BLonDevice.deviceData, BDeviceData.channelId
    }, 3);
    colSubnet = new SubnetColumn();
    colNode = new NodeColumn();
    colMfgId = new MfgIdColumn();
    colProgramId = new MgrColumn.PropPath(lexicon.getText("device.columnTitle.programId"), new Property[] {
      BLonDevice.deviceData, BDeviceData.programId
    }, 5);
    colNeuronId = new MgrColumn.PropPath(lexicon.getText("device.columnTitle.neuronId"), new Property[] {
      BLonDevice.deviceData, BDeviceData.neuronId
    }, 5);
    colEnabled = new MgrColumn.PropPath(lexicon.getText("device.columnTitle.enabled"), new Property[] {
      BLonDevice.enabled
    }, 5);
    colFaultCause = new MgrColumn.PropPath(lexicon.getText("device.columnTitle.faultCause"), new Property[] {
      BLonDevice.faultCause
    }, 4);
    colXmlFile = new XmlColumn();
    // Both arrays keep the same order except for colWorkDomain, which sits between colNode and
    // colFaultCause only when isVersion36 is set.
    if(isVersion36)
    {
      colWorkDomain = new MgrColumn.PropPath(lexicon.getText("device.columnTitle.workDomain"), new Property[] {
        BLonDevice.deviceData, BDeviceData.workingDomain
      }, 7);
      cols = (new MgrColumn[] {
        colPath, colName, colStatus, colType, colModel, colDeviceExts, colState, colChannelId, colSubnet, colNode, colWorkDomain, colFaultCause, colMfgId, colProgramId, colNeuronId, colEnabled,
        colXmlFile
      });
    } else
    {
      cols = (new MgrColumn[] {
        colPath, colName, colStatus, colType, colModel, colDeviceExts, colState, colChannelId, colSubnet, colNode, colFaultCause, colMfgId, colProgramId, colNeuronId, colEnabled,
        colXmlFile
      });
    }
  }
	public BBcpServiceLonworksSettings getLonworksSettings()
	{
		return this.lonworksSettings;
	}


  public class LonDeviceModel extends DeviceModel
  {

    protected BMgrTable makeTable() { return new BLonDevMgrTable(this); }

    protected MgrColumn[] makeColumns() { return cols; }

    /**
     * Keeps BDynamicDevice first and drops every other concrete type whose class name starts with
     * javax.baja.lonworks; remaining types follow in registry order. Registry order [lonworks X,
     * BDynamicDevice, custom C] becomes [BDynamicDevice, C].
     */
    public MgrTypeInfo[] getNewTypes()
    {
      TypeInfo dvtypeinfo[] = Sys.getRegistry().getConcreteTypes(BLonDevice.TYPE.getTypeInfo());
      // Element type TypeInfo, resolved through classForName, so trim returns a TypeInfo[].
      Array array = new Array(BBcpLonDeviceManager.classForName("[Ljavax.baja.registry.TypeInfo;", false));
      for(int i = 0; i < dvtypeinfo.length; i++)
      {
        String s = dvtypeinfo[i].getTypeClassName();
        if(s.startsWith("javax.baja.lonworks")) {
        	if(s.equals(BDynamicDevice.TYPE.getTypeClassName())) {
        	  array.add(dvtypeinfo[i]);
        	}
        	dvtypeinfo[i] = null;
        }
      }

      for(int i = 0; i < dvtypeinfo.length; i++) if(dvtypeinfo[i] != null) array.add(dvtypeinfo[i]);

      return MgrTypeInfo.makeArray((TypeInfo[])array.trim());
    }

    /**
     * Offers one type per DeviceDef entry for the program id; when the definition has no entries,
     * a single entry with index -1 is returned, so the result is never empty.
     */
    public MgrTypeInfo[] getNewTypes(BProgramId bprogramid)
    {
      Array array = new Array(LonTypeInfo.class);
      DeviceDef devicedef = new DeviceDef(bprogramid);
      int i = devicedef.entryCount();
      if(i != 0)
      {
        for(int j = 0; j < i; j++) array.add(new LonTypeInfo(devicedef, j));

      } else
      {
        array.add(new LonTypeInfo(devicedef, -1));
      }
      return (LonTypeInfo[])array.trim();
    }

    /**
     * Remembers which type info created each new component, so toType reports that same choice
     * until preProcess drops the entry on add.
     */
    public BComponent newInstance(MgrTypeInfo mgrtypeinfo)
      throws Exception
    {
      BComponent bcomponent = mgrtypeinfo.newInstance();
      hash.put(bcomponent, mgrtypeinfo);
      return bcomponent;
    }

    /**
     * Lookup order: the remembered type, then a plain type for anything that is not exactly
     * BDynamicDevice, then the program id entry matching the device's class or XML file. Failing
     * all those, the first entry is used, which always exists.
     */
    public MgrTypeInfo toType(BComponent bcomponent)
    {
      MgrTypeInfo mgrtypeinfo = (MgrTypeInfo)hash.get(bcomponent);
      if(mgrtypeinfo != null) return mgrtypeinfo;
      if(bcomponent.getType() != BDynamicDevice.TYPE) return MgrTypeInfo.make(bcomponent);
      BProgramId bprogramid = ((BLonDevice)bcomponent).getDeviceData().getProgramId();
      LonTypeInfo typeInfos[] = (LonTypeInfo[])getNewTypes(bprogramid);
      for(int i = 0; i < typeInfos.length; i++)
        if(typeInfos[i].isType((BLonDevice)bcomponent)) return typeInfos[i];

      return typeInfos[0];
    }

    LonDeviceModel(BBcpLonDeviceManager manager) { super(manager); }

    /**
     * Each row is preprocessed and then added on its own through the base model. Devices flagged
     * by preProcess are collected, the component space is synced once if any exist, and each is
     * then resolved through netmgmt by neuron id, relative to the current folder, to call learnNv.
     * No command artifact is returned.
     */
    public CommandArtifact addInstances(MgrEditRow rows[], Context context)
      throws Exception
    {
      // Element type BDynamicDevice; preProcess returns true only for BDynamicDevice targets, so
      // the trimmed array cast holds.
      Array array = new Array(BBcpLonDeviceManager.classForName("[Ljavax.baja.lonworks.BDynamicDevice;", false));
      IntHashMap inthashmap = new IntHashMap();
      for(int i = 0; i < rows.length; i++)
      {
        MgrEditRow mgreditrow = rows[i];
        BLonDevice londevice = (BLonDevice)mgreditrow.getTarget();
        if(preProcess(mgreditrow, mgreditrow.getTargetParent(), mgreditrow.getName(), londevice, inthashmap, context)) array.add(londevice);
        super.addInstances(new MgrEditRow[] { mgreditrow }, context);
      }

      BDynamicDevice dynamicDevices[] = (BDynamicDevice[])array.trim();
      BComponent bcomponent = (BComponent)getManager().getCurrentValue();
      if(dynamicDevices.length > 0) bcomponent.getComponentSpace().sync();
      for(int i = 0; i < dynamicDevices.length; i++) {
        ((BDynamicDevice)lon.getLonNetmgmt().deviceForNeuronId(((BLonDevice)dynamicDevices[i]).getNeuronIdAddress()).resolve(bcomponent).get()).learnNv();
      }
      return null;
    }

    /**
     * Returns true only for a dynamic device with no readable XML file and a nonzero neuron id
     * cell, marking it for the learnNv pass in addInstances.
     */
    private final boolean preProcess(MgrEditRow mgreditrow, BComponent bcomponent, String s, BLonDevice londevice, IntHashMap inthashmap, Context context)
      throws Exception
    {
      hash.remove(londevice);
      BDeviceEntry bdeviceentry = (BDeviceEntry)mgreditrow.getDiscovery();
      BLonNodeState lonNodeState = BLonNodeState.unknown;
      if(bdeviceentry != null) {
        lonNodeState = bdeviceentry.getState();
      }
      BDeviceData devData = londevice.getDeviceData();
      if(bdeviceentry != null){
        devData.setAuthenticate(bdeviceentry.getAuthenticate());
      }
      BSubnetNode subnetNodeId = devData.getSubnetNodeId();
      // The address falls back to BSubnetNode.DEFAULT when an earlier row in the same batch has
      // the same address hashCode, or when netmgmt already maps that address to a device.
      if(inthashmap.put(subnetNodeId.hashCode(), londevice) != null || (lon.getLonNetmgmt().deviceForSubnetNodeId(subnetNodeId) != null)){
        devData.setSubnetNodeId(BSubnetNode.DEFAULT);
      }
      // A device left on the default address cannot keep a configured state, so the state is
      // lowered to unknown.
      if(devData.getSubnetNodeId().equals(BSubnetNode.DEFAULT) && lonNodeState.isConfigured()) {
        lonNodeState = BLonNodeState.unknown;
      }
      devData.setNodeState(lonNodeState);
      if(londevice instanceof BDynamicDevice)
      {
        BDynamicDevice dynamicDevice = (BDynamicDevice)londevice;
        if(hasValidXml(dynamicDevice))
        {
          // Read before the import and written back afterward when nonzero, so the program id in
          // the row survives the XML import.
          BProgramId bprogramid = devData.getProgramId();
          BImportParameters bimportparams = new BImportParameters(false, lon.getLonNetmgmt().getUseLonObjects());
          // The import runs with the network log first. An UnresolvedException falls back to
          // importXml with the same parameters.
          try { dynamicDevice.doImportXml(bimportparams, getNetwork().log()); }
          catch(UnresolvedException e) { dynamicDevice.importXml(bimportparams); }
          if(!bprogramid.isZero()) {
            dynamicDevice.getDeviceData().setProgramId(bprogramid);
          }
        } else {
          BNeuronId neuronId = (BNeuronId)mgreditrow.getCell(colNeuronId);
          if(!neuronId.isZero()) {
            return true;
          }
        }
      }
      return false;
    }

    /**
     * True when the device's XML file ord resolves to a non-null object. Any exception during
     * resolution counts as no XML.
     */
    private final boolean hasValidXml(BDynamicDevice device)
    {
      try { if(device.getXmlFile().get() != null) return true; }
      catch(Exception exception) { }
      return false;
    }

    /**
     * Maps new components to their MgrTypeInfo; filled by newInstance and emptied per device by
     * preProcess.
     */
    Hashtable hash;


    {
      hash = new Hashtable();
    }
  }

  /**
   * Reaches the BCP service by the "bcsv3:BcpService" ord through BcpNiagaraClient, which
   * doLoadValue uses for the Lonworks settings.
   */
  public class ServiceConfiguration extends BcpNiagaraClient
  {
    public BBcpService getBcpService() throws IOException
    {
      return (BBcpService)super.getService("bcsv3:BcpService");
    }

    public ServiceConfiguration(BComponent component, BWidget widget, Lexicon lexicon)
    {
      super(component, widget, lexicon);
    }
  }

  /**
   * Wraps one DeviceDef entry, chosen by index, as a manager type, so that devices created from it
   * get the entry's type and, for XML entries, its file ord.
   */
  class LonTypeInfo extends MgrTypeInfo
  {

    /**
     * Looks up "<name>.displayName" in the entry module's lexicon for the current context, falls
     * back to the raw name, and unescapes slot path escapes in the result.
     */
    public String getDisplayName()
    {
      Context context = BBcpLonDeviceManager.this.getCurrentContext();
      Lexicon lexicon1 = Lexicon.make(def.getModule(ndx), context);
      String s = def.getName(ndx);
      return SlotPath.unescape(lexicon1.get(new StringBuffer().append(s).append(".displayName").toString(), s));
    }

    public BImage getIcon() { return BImage.make(ti.getIcon(null)); }

    public boolean isMatchable(BComponent bcomponent) { return bcomponent.getType().is(ti); }

    public BComponent newInstance()
    {
      BComponent bcomponent = (BLonDevice)ti.getInstance();
      if(def.isXml(ndx)) {
        ((BDynamicDevice)bcomponent).setXmlFile(def.getXmlOrd(ndx));
      }
      return bcomponent;
    }

    /**
     * Matches a class entry by exact class name, or any dynamic device whose XML ord equals the
     * entry's ord.
     */
    public boolean isType(BLonDevice londevice)
    {
      if(def.isClass(ndx) && ti.getTypeClassName().equals(londevice.getClass().getName())) return true;
      boolean flag = false;
      if((londevice instanceof BDynamicDevice) && ((BDynamicDevice)londevice).getXmlFile().equals(def.getXmlOrd(ndx))) flag = true;
      return flag;
    }

    TypeInfo ti;
    DeviceDef def;
    int ndx;

    LonTypeInfo(DeviceDef devicedef, int i)
    {
      super();
      ti = devicedef.getTypeInfo(i);
      ndx = i;
      def = devicedef;
    }
  }


  /**
   * Base for integer address columns. load hands the editor a copy so that edits stay out of the
   * device until save, and the base save does nothing.
   */
  abstract static class IntColumn extends MgrColumn
  {

    public BValue load(MgrEditRow mgreditrow) { return ((BValue)get(mgreditrow.getTarget())).newCopy(); }

    /**
     * Builds a field editor from the first row's cell when none is passed in and loads that value
     * into it.
     */
    public BWbEditor toEditor(MgrEditRow mgreditrow[], int i, BWbEditor bwbeditor)
    {
      Object obj = bwbeditor;
      BValue bvalue = mgreditrow[0].getCell(i);
      if(bwbeditor == null) obj = BWbFieldEditor.makeFor(bvalue);
      ((BWbEditor)(obj)).loadValue(bvalue);
      return (((BWbEditor)obj));
    }

    public void fromEditor(MgrEditRow mgreditrow[], int i, BWbEditor bwbeditor)
      throws Exception
    {
      fromFieldEditor(mgreditrow, i, bwbeditor, null);
    }

    public void save(MgrEditRow mgreditrow, BValue bvalue, Context context) {}

    public IntColumn(String s, int i) { super(s, i); }
  }

  static final UiLexicon lexicon;
  static final UiLexicon localLexicon;

  

  /**
   * Column titles use the lexicon of the library's BLonDeviceManager class, while the BCP model
   * title uses this class's own lexicon.
   */
  static
  {
    Class cls = BBcpLonDeviceManager.deviceManagerClass;
    if (cls == null) {
      cls = (deviceManagerClass = classForName("[Lcom.tridium.lonworks.ui.device.BLonDeviceManager;", false));
    }
    lexicon = new UiLexicon(cls);
    cls = BBcpLonDeviceManager.selfClass;
    if (cls == null) {
      cls = (selfClass = classForName("[Lcom.teltezo.v3.ax.server.ui.lonworks.BBcpLonDeviceManager;", false));
    }
    localLexicon = new UiLexicon(cls);
  }
  /**
   * Declared without initializers after the static block, so the values assigned there are kept.
   */
  private static Class selfClass;
  private static Class deviceManagerClass;
  
  /**
   * Editing is limited to a single row. save validates first, which may throw, then keeps the
   * current subnet and replaces the node: device 2/7 with cell 9 becomes 2/9.
   */
  static class NodeColumn extends BBcpLonDeviceManager.IntColumn
  {
    public BWbEditor toEditor(MgrEditRow[] rows, int i, BWbEditor editor)
    {
      if(rows.length > 1) return null;
      return super.toEditor(rows, i, editor);
    }

    public Object get(Object obj) {
      return BInteger.make(((BLonDevice)obj).getDeviceData().getSubnetNodeId().getNodeId()); }

    public void save(MgrEditRow mgreditrow, BValue bvalue, Context context) {
      BBcpLonDeviceManager lon = (BBcpLonDeviceManager)mgreditrow.getManager();
      lon.validate(mgreditrow);
      int node = ((BInteger)mgreditrow.getCell(lon.colNode)).getInt();
      BLonDevice londevice = (BLonDevice)mgreditrow.getTarget();
      BDeviceData devData = londevice.getDeviceData();
      devData.setSubnetNodeId(BSubnetNode.make(devData.getSubnetNodeId().getSubnetId(), node));
    }

    public NodeColumn() { super(lexicon.getText("device.columnTitle.node"), 1); }
  }

  /**
   * Returns a string for the two known codes. Otherwise it returns the result of a public
   * getConvertedName method found reflectively on the manufacturer id. When there is no such
   * method or the call fails, it returns the BLonMfgId itself.
   */
  static class MfgIdColumn extends BBcpLonDeviceManager.IntColumn
  {

    public Object get(Object obj)
    {
    	BProgramId progid = ((BLonDevice)obj).getDeviceData().getProgramId();
    	String specificMfg = BBcpLonDeviceManager.getSpecificMfg(progid);
    	if (!specificMfg.equals("")) return specificMfg;
    	
      BLonMfgId lonMfgId = progid.getMfgId();
      Method methods[];
      try {
      	methods = lonMfgId.getClass().getMethods();
      	
        for(int i = 0; i < methods.length; i++) {
          if(methods[i].getName().equals("getConvertedName")) {
          	return methods[i].invoke(lonMfgId, null);
          }
        }
      }
      catch (Exception e) { e.printStackTrace(); }
      
      return lonMfgId;
    }

    public MfgIdColumn()
    {
      super(lexicon.getText("device.columnTitle.mfgId"), 0);
    }
  }

	static class StatusColumn extends MgrColumn
	{
	  /**
	   * Renders the device status flags as text using a null context.
	   */
	  public Object get(Object obj)
	  {
	    BLonDevice londevice = ((BLonDevice)obj);
	    BStatus bstatus = londevice.getStatus();
	    return bstatus.flagsToString(null);
	  }
	
	  public StatusColumn()
	  {
	    super(BBcpLonDeviceManager.lexicon.getText("device.columnTitle.status"), 2);
	  }
	}

	static class ModelColumn extends MgrColumn
	{
	  /**
	   * Leases the BCP parameters before reading the model so they are loaded. Devices of other
	   * types show an empty string.
	   */
	  public Object get(Object obj)
	  {
	  	if (obj instanceof BBcpLonworksDevice)
	  	{
	  		((BBcpLonworksDevice)obj).getBcpParameters().lease();
	  	  return ((BBcpLonworksDevice)obj).getBcpParameters().getModel();
	  	}
	  	else
	  		return "";
	  }
	
	  public ModelColumn()
	  {
	    super(localLexicon.getText("device.columnTitle.deviceBcpModel"), 4);
	  }
	}

	/**
	 * Editable across several rows because it keeps the inherited toEditor. save validates, then
	 * keeps the node and replaces the subnet: device 2/7 with cell 4 becomes 4/7.
	 */
	static class SubnetColumn extends BBcpLonDeviceManager.IntColumn
	{
	  public Object get(Object obj) {
	  	return BInteger.make(((BLonDevice)obj).getDeviceData().getSubnetNodeId().getSubnetId());
	  }
	
	  public void save(MgrEditRow mgreditrow, BValue bvalue, Context context)
	  {
	    BBcpLonDeviceManager lon = (BBcpLonDeviceManager)mgreditrow.getManager();
	    lon.validate(mgreditrow);
	    int subnetId = ((BInteger)mgreditrow.getCell(lon.colSubnet)).getInt();
	    BLonDevice londevice = (BLonDevice)mgreditrow.getTarget();
	    BDeviceData devData = londevice.getDeviceData();
	    devData.setSubnetNodeId(BSubnetNode.make(subnetId, devData.getSubnetNodeId().getNodeId()));
	  }
	
	  public SubnetColumn() {
	    super(lexicon.getText("device.columnTitle.subnet"), 1);
	  }
	}

	/**
	 * Inner class rather than static, because save reads the enclosing manager's lon and
	 * getNetwork.
	 */
	class XmlColumn extends MgrColumn
	{
	  public Object get(Object obj)
	  {
	    if(!(obj instanceof BDynamicDevice)) return BOrd.DEFAULT;
	    else return ((BDynamicDevice)obj).getXmlFile();
	  }
	
	  public BValue load(MgrEditRow mgreditrow) { return ((BValue)get(mgreditrow.getTarget())).newCopy(); }
	
	  /**
	   * Re-imports only when the ord in the cell differs from the device's current XML file. The
	   * new ord is set before the import, and the same UnresolvedException fallback as preProcess
	   * applies.
	   */
	  public void save(MgrEditRow mgreditrow, BValue bvalue, Context context)
	  {
	    if(!(mgreditrow.getTarget() instanceof BDynamicDevice)) return;
	    BDynamicDevice bdynamicdevice = ((BDynamicDevice)mgreditrow.getTarget());
	    BOrd ord = (BOrd)mgreditrow.getCell(((BBcpLonDeviceManager)mgreditrow.getManager()).colXmlFile);
	    if(bdynamicdevice.getXmlFile() == null || !bdynamicdevice.getXmlFile().equals(ord))
	    {
	      BImportParameters bimportparams = new BImportParameters(false, lon.getLonNetmgmt().getUseLonObjects());
	      bdynamicdevice.setXmlFile(ord);
	      try { bdynamicdevice.doImportXml(bimportparams, getNetwork().log()); }
	      catch(UnresolvedException e) {
	      	bdynamicdevice.importXml(bimportparams);
	      }
	    }
	  }
	
	  /**
	   * Offers an editor only for a single selected dynamic device; for other selections the cell
	   * cannot be edited.
	   */
	  public BWbEditor toEditor(MgrEditRow[] rows, int i, BWbEditor editor)
	  {
	    Object obj = editor;
	    if(rows.length != 1)
	    { return null; }
	    if(!(rows[0].getTarget() instanceof BDynamicDevice))
	      return null;
	    BValue bvalue = rows[0].getCell(i);
	    if(editor == null) obj = BWbFieldEditor.makeFor(bvalue);
	    ((BWbEditor)(obj)).loadValue(bvalue);
	    return (((BWbEditor)obj));
	  }
	
	  public void fromEditor(MgrEditRow[] rows, int i, BWbEditor editor)
	      throws Exception
	  {
	    fromFieldEditor(rows, i, editor, null);
	  }
	
	  public XmlColumn()
	  {
	    super(BBcpLonDeviceManager.lexicon.getText("device.columnTitle.xmlFile"), 1);
	  }
}
}
