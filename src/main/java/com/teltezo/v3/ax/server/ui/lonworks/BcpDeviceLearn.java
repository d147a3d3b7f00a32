package com.teltezo.v3.ax.server.ui.lonworks;

import com.teltezo.v3.ax.server.devices.lonworks.BBcpLonworksDevice;
import com.teltezo.v3.ax.server.network.lonworks.BBcpBuildDeviceRegistryAction;
import com.teltezo.v3.ax.server.network.lonworks.LonDeviceRegistry;
import com.tridium.lonworks.datatypes.BDeviceEntry;
import com.tridium.lonworks.util.DeviceDef;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.baja.gx.BImage;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.datatypes.BDeviceData;
import javax.baja.lonworks.datatypes.BProgramId;
import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.lonworks.enums.BLonMfgId;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BAction;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.ui.BWidget;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * Learn mode for the device manager
 *
 * Views imported devices and adds them to local device manager.
 */
public class BcpDeviceLearn
  extends MgrLearn
{

  BcpDeviceLearn(BBcpLonDeviceManager manager)
  {
    super(manager);
  }

  /**
   * Build the job bar for this learn mode.
   */
  protected final BWidget makeJobBar()
  {
    return null;
  }

  protected MgrColumn[] makeColumns()
  {
    // The devName title comes from the Bcp lexicon; all other titles come from the stock
    // BLonDeviceManager lexicon.
    return
      new MgrColumn[]
      {
        // we use a different lexicon for devName
        new MgrColumn.Prop(bcpLex.getText("device.columnTitle.devName"), BDeviceEntry.devName, 0),

        new MgrColumn.Prop(lex.getText("device.columnTitle.state"),      BDeviceEntry.state, 0),

        new MgrColumn.Prop(lex.getText("device.columnTitle.channelId"),  BDeviceEntry.channelId,  3),
        new MgrColumn.Prop(lex.getText("device.columnTitle.subnet"),     BDeviceEntry.subnet,      1),
        new MgrColumn.Prop(lex.getText("device.columnTitle.node"),       BDeviceEntry.node,        1),

        // MfgId is sometimes shown as a UUID, which is awkward -- we can make it a pretty name
        new MfgIdColumn(),

        new MgrColumn.Prop(lex.getText("device.columnTitle.programId"),  BDeviceEntry.programId, 0),
        new MgrColumn.Prop(lex.getText("device.columnTitle.neuronId"),   BDeviceEntry.neuronId,  0),
      };
  }

  /**
   * A local device never matches. A Bcp device matches only if the registry has an entry for the
   * discovered program ID, and then the program IDs must still agree.
   */
  public boolean isMatchable(Object sourceObj, BComponent target)
  {
    final BLonDevice dev = (BLonDevice) target;

    // local device can't be erased
    if (dev.isLocal()) return false;

    // check program ID too.  since there may be several device definitions that associate
    // to a device, a program ID should take precedence here.
    final BDeviceEntry entry = (BDeviceEntry)sourceObj;
    if (dev.getType().is(BBcpLonworksDevice.TYPE))
    {
      LonDeviceRegistry.DeviceRegistryEntry[] defs = getRegistryEntries(entry.getProgramId());
      if (defs.length == 0)
        return false;
    }

    return programIdsMatch(entry.getProgramId(), dev.getDeviceData().getProgramId());
  }

  /**
   * IDs match when either is zero or both are equal. Otherwise the discovered ID (lhs) is used as
   * a DeviceDef pattern and wildcard-matched against the existing one.
   */
  private final boolean programIdsMatch(BProgramId lhs, BProgramId rhs)
  {
    if (!lhs.isZero() && !rhs.isZero() && !lhs.equals(rhs))
    {
      DeviceDef def = new DeviceDef(lhs);
      return def.wildCardMatch(rhs);
    }
    // if need be, we reuse devices that don't match program ID.  it's a bit misleading
    // to give them the name of whatever is most convenient...
    return true;
  }

  /**
   * Only when no existing component is found is the entry's devName overwritten with a
   * registry-derived name. toRow later uses that name as the row's default name.
   */
  public BComponent getExisting(Object sourceObj)
  {
    // we do some lookup so we can set the name more intelligently
    BDeviceEntry entry = (BDeviceEntry)sourceObj;

    BComponent existing = super.getExisting(sourceObj);
    if (existing == null)
    {

      String name = findDeviceName(entry);
      entry.setDevName(name);
    }

    return existing;
  }

  public BImage getIcon(Object sourceObj) { return deviceIcon; }

  /**
   * Any registry entry for the program ID overrides the model's candidate types with
   * BBcpLonworksDevice alone.
   */
  public MgrTypeInfo[] toTypes(Object sourceObj)
  {
    BDeviceEntry entry = (BDeviceEntry)sourceObj;
    BProgramId programId = ((BDeviceEntry)sourceObj).getProgramId();

    MgrTypeInfo[] types;
    BBcpLonDeviceManager.LonDeviceModel model = (BBcpLonDeviceManager.LonDeviceModel) getManager().getModel();
    types = model.getNewTypes(programId);

    // BcpLonDeviceDefs can override other types.
    LonDeviceRegistry.DeviceRegistryEntry[] defs = getRegistryEntries(entry.getProgramId());
    if (defs.length > 0)
      types = new MgrTypeInfo[] { MgrTypeInfo.make(BBcpLonworksDevice.TYPE) };

    return types;
  }

  //
  // methods called to adapt type to row
  //

  public void toRow(Object sourceObj, MgrEditRow row) throws Exception
  {
    // Fills the edit row from the discovered entry. An exception stops filling, and cells already
    // set stay as they are.
    BDeviceEntry entry = (BDeviceEntry) sourceObj;

    // this is referencing the existing component
    BLonDevice device       = (BLonDevice) row.getTarget();
    BDeviceData deviceData = device.getDeviceData();
    BBcpLonDeviceManager dm = (BBcpLonDeviceManager) row.getManager();
    try
    {

      // Subnet/Node
      // when using net address, use the subnet/node, otherwise use address info
      int subnet       = -1;
      int node         = -1;
      int channelId    = -1;

      MgrColumn colState     = dm.colState;
      MgrColumn colChannelId = dm.colChannelId;
      MgrColumn colSubnet    = dm.colSubnet;
      MgrColumn colNode      = dm.colNode;

      MgrColumn colProgramId = dm.colProgramId;
      MgrColumn colNeuronId  = dm.colNeuronId;

      // working domain column, looked up reflectively; skipped if not available
      try {
      // The working-domain column and getter are reached by reflection. If any step fails, only
      // that cell is skipped and the other cells are still filled.
      Class aaaMgrClass = ((bcpLonDeviceManagerClass != null)?
    		  bcpLonDeviceManagerClass : (bcpLonDeviceManagerClass =
    		  classForName("[Lcom.teltezo.v3.ax.server.ui.lonworks.BBcpLonDeviceManager;", false)));
		final Field f = aaaMgrClass.getDeclaredField("colWorkDomain");
		f.setAccessible(true);
		MgrColumn colWorkDomain = (MgrColumn)f.get(dm);
		Class aaaDeviceEntryClass = ((deviceEntryClass != null)?
	    		  deviceEntryClass : (deviceEntryClass =
	    		  classForName("[Lcom.tridium.lonworks.datatypes.BDeviceEntry;", false)));
	    final Method mth = aaaDeviceEntryClass.getDeclaredMethod("getWorkingDomain", null);
		int workingDomain = ((Integer)mth.invoke(entry, null)).intValue();
		row.setCell(colWorkDomain, BInteger.make(workingDomain));
      } catch (Exception x) {}
      // With net addressing, subnet, node, channel and state come from the discovered entry;
      // otherwise they come from the existing device's data.
      if (dm.isUseNetAddress())
      {
        subnet     = entry.getSubnet();
        node       = entry.getNode();
        channelId  = entry.getChannelId();
        row.setCell(colState, entry.getState());
      }
      else
      {
        BSubnetNode sn   = deviceData.getSubnetNodeId();
        subnet           = sn.getSubnetId();
        node             = sn.getNodeId();
        channelId        = deviceData.getChannelId();
        row.setCell(colState, deviceData.getNodeState());
      }

      // Escaped so the device name is usable as a slot name.
      row.setDefaultName(SlotPath.escape(entry.getDevName()));
      row.setCell(colChannelId, BInteger.make(channelId));
      row.setCell(colSubnet, BInteger.make(subnet));
      row.setCell(colNode, BInteger.make(node));
      // Program and Neuron IDs always come from the discovered entry, whatever the address mode.
      row.setCell(colProgramId, entry.getProgramId());
      row.setCell(colNeuronId,  entry.getNeuronId());
    }
    catch(Exception e) { throw e; }
  }

//////////////////////////////////////////////////////////////////////////
// LonDeviceRegistry Helpers
//////////////////////////////////////////////////////////////////////////

  private final LonDeviceRegistry.DeviceRegistryEntry[] getRegistryEntries(BProgramId pid)
  {
    // retrieve the device registry from the network
    BBcpLonDeviceManager dm = (BBcpLonDeviceManager) getManager();
    BLonNetwork network = dm.getNetwork();

    // Every call ensures the build action exists on the network (flags 4) and invokes it, even
    // when the registry is already decoded.
    String actionName = "bcpBuildRegistryAction";
    if (network.get(actionName) == null)
      network.add(actionName, new BBcpBuildDeviceRegistryAction(), 4);

    // The action result is decoded only on the first call; later calls, from any instance, reuse
    // the static registry.
    BAction action =  network.getAction(actionName);
    BString opResult = (BString)network.invoke(action, null);

    // for now, there can be only one
    if (registry == null)
      registry = LonDeviceRegistry.decodeFromString(opResult.getString());

    return registry.getEntriesForPid(pid);
  }

  private static LonDeviceRegistry registry = null;
//////////////////////////////////////////////////////////////////////////
// Device Naming Helpers
//////////////////////////////////////////////////////////////////////////

  /**
   * Creates a device name by checking the device registry and the device manager for an
   * appropriate prefix.  With exactly one device def in our registry for the program id, the
   * device is named after it.  With more than one, it is named "BcpLonworksDevice".  With none,
   * the single matching new type is used if there is one, otherwise "LonDevice".
   */
  private final String findDeviceName(BDeviceEntry device)
  {
    // look for a slot so we can use it as a prefix
    String prefix = "LonDevice";
    LonDeviceRegistry.DeviceRegistryEntry[] defs = getRegistryEntries(device.getProgramId());

    switch (defs.length)
    {
      case 0:
        BProgramId pid = device.getProgramId();
        BBcpLonDeviceManager.LonDeviceModel model = (BBcpLonDeviceManager.LonDeviceModel) getManager().getModel();
        // With zero or several new types, the prefix stays "LonDevice".
        MgrTypeInfo[] types = model.getNewTypes(pid);

        // if we could find a partially matching type ...
        if (types.length == 1)
        {
          prefix = types[0].toSlotName();
        }
        break;
      case 1:
        prefix = defs[0].modelName;
        break;
      default:
        prefix="BcpLonworksDevice";
    }
    return prefix;
  }


//////////////////////////////////////////////////////////////////////////
// MfgIdColumn
//////////////////////////////////////////////////////////////////////////

  static class MfgIdColumn
    extends MgrColumn
  {
    public MfgIdColumn()
    {
      super(lex.getText("device.columnTitle.mfgId"),
        0);
    }

    /**
     * A non-empty registry manufacturer name wins. Otherwise the first public getConvertedName
     * method of the mfg id is invoked reflectively. If there is none or it throws, the BLonMfgId
     * itself is returned.
     */
    public Object get(Object row)
    {
      BProgramId pid = ((BDeviceEntry)row).getProgramId();

      // check device registry first...
      String retval = BBcpLonDeviceManager.getSpecificMfg(pid);
      // getSpecificMfg has to return "" rather than null for no match, or this equals call throws.
      if (!retval.equals(""))
        return retval;

      // work around mfg id names: use a pretty name if possible
      BLonMfgId mfgId = pid.getMfgId();
      try
      {
        // this is totally unsafe in that we assume MfgId's implement a "getConvertedName" method

        Method[] mths = mfgId.getClass().getMethods();
        for (int i=0; i<mths.length; ++i)
        {
          if (mths[i].getName().equals("getConvertedName"))
            return mths[i].invoke(mfgId, null);
        }

        // default: send mfgId b/c we still have a toString that looks decent
      }
      catch (Exception e) { e.printStackTrace(); }

      return mfgId;
    }

  }
  private static Class lonDeviceManagerClass;
  private static Class bcpLonDeviceManagerClass;
  private static Class deviceEntryClass;

  /**
   * Stock column titles come from the BLonDeviceManager lexicon. bcpLex reads from
   * BBcpLonDeviceManager's.
   */
  private static Lexicon lex = new UiLexicon(((lonDeviceManagerClass != null)?
		  lonDeviceManagerClass : (lonDeviceManagerClass =
		  classForName("[Lcom.tridium.lonworks.ui.device.BLonDeviceManager;", false))));
  private static Lexicon bcpLex = new UiLexicon(((bcpLonDeviceManagerClass != null)?
	      bcpLonDeviceManagerClass : (bcpLonDeviceManagerClass =
	      classForName("[Lcom.teltezo.v3.ax.server.ui.lonworks.BBcpLonDeviceManager;", false)))); 
  private static BImage deviceIcon = BImage.make(BIcon.std("device.png"));

  /**
   * Returns the element type of the named array class, so "[Lx.Y;" yields x.Y. A missing class
   * becomes NoClassDefFoundError.
   */
  static Class classForName(String cName, boolean isClass) {
  	try {
  	  Class c = Class.forName(cName);
  	  if (!isClass)
  	    c = c.getComponentType();
  	  return c;
  	} catch (ClassNotFoundException e) {
  	  String message = e.getMessage();
  	  throw new NoClassDefFoundError(message);
  	}
  }
}
