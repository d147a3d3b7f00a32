/*
 * Indexes a LonWorks device's network variables, network config inputs and configuration
 * parameters in hash maps, so lookups by nv index, name or cp offset avoid walking the component
 * tree each time. The static helpers take a device and check useV3Store. When it is true they use
 * that device's Components instance, optionally resetting it first. Otherwise they use the
 * device's own accessors. The instance maps are built lazily by updateMaps through a recursive
 * walk of the device's properties, and are dropped by reset or closeStore so the next lookup
 * rebuilds them. initialiseBatch and terminateBatch bracket a period in which reset is ignored, so
 * one snapshot is reused.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import java.util.HashMap;
import java.util.Iterator;

import javax.baja.log.Log;
import javax.baja.lonworks.BConfigParameter;
import javax.baja.lonworks.BINetworkVariable;
import javax.baja.lonworks.BLonComponent;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonObject;
import javax.baja.lonworks.BLonObjectFolder;
import javax.baja.lonworks.BNetworkConfig;
import javax.baja.lonworks.BNetworkVariable;
import javax.baja.lonworks.datatypes.BConfigProps;
import javax.baja.lonworks.datatypes.BModifyFlags;
import javax.baja.lonworks.enums.BLonConfigScope;
import javax.baja.lonworks.util.ScptUtil;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Type;
import javax.baja.util.Array;

/**
 * <p>
 * processes for device components.  This class has the following behaviour:
 * <ul>
 * <li> It maintains it's own index based maps for nvs, ncis and cps
 * <li> It must be explicitly reset if you wish to get most up to date data.
 * <li> It uses a delayed store to remove (reset) the maps if components have not been accesses recently
 * </ul>
 */

public class Components implements DelayedStore.IDelayedStore
{
    /**
     * Used only to trace when the maps are rebuilt.
     */
    private static final Log log = Log.getLog("bcsv3.device");

    /**
     * Has no effect on devices that do not use the v3 store, since they keep no cached maps here.
     */
    public static void reset(BLonDevice bLonDevice)
    { if (BBcpSupportLonworksDevice.useV3Store(bLonDevice)) {
        Components components = BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(bLonDevice).getComponents();
        components.reset();
    }}

    /**
     * Returns all nvs followed by all ncis; within each group the order is HashMap iteration
     * order, not nv index order. On the non-v3 path the device's own array is returned unchanged.
     */
    public static BINetworkVariable[] getNvsNcis(BLonDevice bLonDevice, boolean force)
    { if (BBcpSupportLonworksDevice.useV3Store(bLonDevice)) {
        BINetworkVariable[] bINetworkVariables = null;
        Components components = BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(bLonDevice).getComponents();
        if (force)
        { components.reset(); }
        // classForName with false turns the array descriptor into its element class, which Array
        // needs so that trim can produce a correctly typed array for the cast below.
        if (iNetworkVariableArrayClass == null)
        { iNetworkVariableArrayClass = Components.classForName("[Ljavax.baja.lonworks.BINetworkVariable;", false); }
        Array a = new Array(iNetworkVariableArrayClass);
        a.addAll(components.getNvs());
        a.addAll(components.getNcis());
        bINetworkVariables = (BINetworkVariable[])a.trim();
        return(bINetworkVariables);
    }
    else
    { return(bLonDevice.getNetworkVariables()); }
    }

    /**
     * Object scope keeps nvs whose parent is a BLonObject with objectId equal to scoper. For
     * example, scoper 3 keeps only nvs under object 3. Node scope keeps nvs sitting directly under
     * a BLonDevice, and any other scope yields an empty array.
     */
    public static BNetworkVariable[] getNvs(BLonDevice bLonDevice, BLonConfigScope scope, int scoper, boolean force)
    { if (networkVariableArrayClass == null)
    { networkVariableArrayClass = Components.classForName("[Ljavax.baja.lonworks.BNetworkVariable;", false); }
    Array a = new Array(networkVariableArrayClass);

        BNetworkVariable[] nvs = getNvs(bLonDevice, force);
        for (int i = 0; i < nvs.length; i ++)
        {
            BComponent parent = nvs[i].getParent().asComponent();
            if (scope.equals(BLonConfigScope.object))
            { if ((parent.getType().is(BLonObject.TYPE)) && (((BLonObject)parent).getObjectId() == scoper))
            { a.add(nvs[i]); }
            }
            else if (scope.equals(BLonConfigScope.node))
            { if (parent.getType().is(BLonDevice.TYPE)) a.add(nvs[i]); }
        }
        return((BNetworkVariable[])a.trim());
    }

    /**
     * On the non-v3 path the device's combined list is filtered to entries reporting
     * isNetworkVariable, so ncis are dropped.
     */
    public static BNetworkVariable[] getNvs(BLonDevice bLonDevice, boolean force)
    { if (BBcpSupportLonworksDevice.useV3Store(bLonDevice)) {
        Components components = BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(bLonDevice).getComponents();
            if (force)
            { components.reset(); }
            return(components.getNvs());
        }
        else
        { BINetworkVariable[] inetworkVariables = bLonDevice.getNetworkVariables();
            if (networkVariableArrayClass == null)
            { networkVariableArrayClass = Components.classForName("[Ljavax.baja.lonworks.BNetworkVariable;", false); }
            Array a = new Array(networkVariableArrayClass);
            for (int i = 0; i < inetworkVariables.length; i++)
            { if (inetworkVariables[i].isNetworkVariable()) a.add(inetworkVariables[i]); }
            return((BNetworkVariable[])a.trim());
        }
    }

    /**
     * Same scope filtering as the nv overload above, applied to ncis.
     */
    public static BNetworkConfig[] getNcis(BLonDevice bLonDevice, BLonConfigScope scope, int scoper, boolean force)
    { if (networkConfigArrayClass == null)
    { networkConfigArrayClass = Components.classForName("[Ljavax.baja.lonworks.BNetworkConfig;", false); }
    Array a = new Array(networkConfigArrayClass);

        BNetworkConfig[] ncis = getNcis(bLonDevice, force);
        for (int i = 0; i < ncis.length; i ++)
        {
            BComponent parent = ncis[i].getParent().asComponent();
            if (scope.equals(BLonConfigScope.object))
            { if ((parent.getType().is(BLonObject.TYPE)) && (((BLonObject)parent).getObjectId() == scoper))
            { a.add(ncis[i]); }
            }
            else if (scope.equals(BLonConfigScope.node))
            { if (parent.getType().is(BLonDevice.TYPE)) { a.add(ncis[i]); } }
        }
        return((BNetworkConfig[])a.trim());
    }

    /**
     * For a config parameter the owner is two levels up, hence the extra climb. The result is the
     * owner's nv index if it is a network variable, its object id if it is a BLonObject, or -1 for
     * anything else, such as a device.
     */
    public static int getParentIndex(BLonComponent lonComponent)
    { BComponent parent = lonComponent.getParent().asComponent();
        if (lonComponent.getType().is(BConfigParameter.TYPE))
        { parent = parent.getParent().asComponent(); }
        if (parent.getType().is(BNetworkVariable.TYPE))
        { return(((BNetworkVariable)parent).getNvIndex()); }
        else if (parent.getType().is(BLonObject.TYPE))
        { return(((BLonObject)parent).getObjectId()); }
        else return(-1);
    }

    public static BNetworkConfig[] getNcis(BLonDevice bLonDevice, boolean force)
    { if (BBcpSupportLonworksDevice.useV3Store(bLonDevice)) {
        Components components = BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(bLonDevice).getComponents();
        if (force)
        { components.reset(); }
        return(components.getNcis());
    }
    else
    { return(bLonDevice.getNetworkConfigs()); }
    }

    public static BConfigParameter[] getCps(BLonDevice bLonDevice, boolean force)
    { if (BBcpSupportLonworksDevice.useV3Store(bLonDevice)) {
        Components components = BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(bLonDevice).getComponents();
        if (force)
        { components.reset(); }
        return(components.getCps());
    }
    else
    { return(bLonDevice.getConfigParameters()); }
    }

    /**
     * On the v3 path this gives null when no nv has that index.
     */
    public static BNetworkVariable findNv(BLonDevice bLonDevice, int nvIndex, boolean force)
    { if (BBcpSupportLonworksDevice.useV3Store(bLonDevice)) {
        Components components = BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(bLonDevice).getComponents();
        if (force)
        { components.reset(); }
        return(components.findNv(nvIndex));
    }
    else
    { return(bLonDevice.getNetworkVariable(nvIndex)); }
    }

    /**
     * Since both maps are keyed by nv index, an nv wins over an nci with the same index. On the
     * non-v3 path the index is used as a position in the device's array rather than looked up.
     */
    public static BINetworkVariable findNvNci(BLonDevice bLonDevice, int index, boolean force)
    { if (BBcpSupportLonworksDevice.useV3Store(bLonDevice)) {
        Components components = BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(bLonDevice).getComponents();
        if (force)
        { components.reset(); }
        BINetworkVariable item = components.findNv(index);
        if (item == null)
        { item = components.findNci(index); }
        return(item);
    }
    else
    { return(bLonDevice.getNetworkVariables()[index]); }
    }

    /**
     * Unlike most helpers here, this skips the useV3Store check and always goes through the
     * device's Components instance.
     */
    public static BNetworkVariable findNvFromTypeName(BBcpLonworksDevice bcpLonworksDevice, String typeName, boolean force)
    {
        Components components = BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(bcpLonworksDevice).getComponents();
        if (force)
        { components.reset(); }
        return(components.findNvFromTypeName(typeName));
    }

    public static BNetworkVariable findNvFromDisplayName(BBcpLonworksDevice bcpLonworksDevice, String name, boolean force)
    {
        Components components = BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(bcpLonworksDevice).getComponents();
        if (force)
        { components.reset(); }
        return(components.findNvFromDisplayName(name));
    }

    /**
     * On the non-v3 path the entry at that array position is returned only when it is an nci,
     * otherwise null.
     */
    public static BNetworkConfig findNci(BLonDevice bLonDevice, int nvIndex, boolean force)
    { if (BBcpSupportLonworksDevice.useV3Store(bLonDevice)) {
        Components components = BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(bLonDevice).getComponents();
        if (force)
        { components.reset(); }
        return(components.findNci(nvIndex));
    }
    else
    { BINetworkVariable inv = bLonDevice.getNetworkVariables()[nvIndex];
        if (inv.isNetworkConfig())
        { return((BNetworkConfig)inv); }
        else
        { return(null); }
    }
    }

    /**
     * Nv scope keeps cps owned by the nv whose index equals scoper. Object scope keeps cps owned
     * by the object with that id, plus device-level cps whose select string covers scoper
     * according to ScptUtil.doesSelectContain. Node scope keeps device-level cps only, and other
     * scopes give an empty result.
     */
    public static BConfigParameter[] getCps(BLonDevice bLonDevice, BLonConfigScope scope, int scoper, boolean force)
    { if (configParameterArrayClass == null)
    { configParameterArrayClass = Components.classForName("[Ljavax.baja.lonworks.BConfigParameter;", false); }
    Array a = new Array(configParameterArrayClass);
        BConfigParameter[] cps = getCps(bLonDevice, force);
        for (int i = 0; i < cps.length; i ++)
        {
            // A cp sits two levels below its real owner, so its grandparent is what gets compared
            // against the scope.
            BComponent parent = cps[i].getParent().asComponent();  // scpt slot
            parent = parent.getParent().asComponent();  // scpt img or string slot
            if (scope.equals(BLonConfigScope.nv))
            { if ((parent.getType().is(BNetworkVariable.TYPE)) && (((BNetworkVariable)parent).getNvIndex() == scoper))
            { a.add(cps[i]); }
            }
            else if (scope.equals(BLonConfigScope.object))
            { if (parent.getType().is(BLonObject.TYPE))
            { if (((BLonObject)parent).getObjectId() == scoper)
            { a.add(cps[i]); }
            }
            else if (parent.getType().is(BLonDevice.TYPE))
            { if (ScptUtil.doesSelectContain(scoper, cps[i].getConfigProps().getSelect()))
            { a.add(cps[i]); }
            }
            }
            else if (scope.equals(BLonConfigScope.node))
            { if (parent.getType().is(BLonDevice.TYPE))
            { a.add(cps[i]); }
            }
        }
        return((BConfigParameter[])a.trim());
    }

    /**
     * Decodes the raw flag bits and passes their const bit on as the isPerm match.
     */
    public static BConfigParameter findCp(BLonDevice bLonDevice, int offset, int const_nvt)
    { boolean const_bIsConst = BModifyFlags.fromFlags(const_nvt).isConst();
        return(findCp(bLonDevice, offset, const_bIsConst));
    }

    /**
     * Never resets the store first. The non-v3 path returns the first cp whose offset and const
     * flag both match, or null.
     */
    public static BConfigParameter findCp(BLonDevice bLonDevice, int offset, boolean isPerm)
    { if (BBcpSupportLonworksDevice.useV3Store(bLonDevice)) {
        Components components = BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(bLonDevice).getComponents();
        return(components.findCp(offset, isPerm));
    }
    else
    { BConfigParameter[] acp = bLonDevice.getConfigParameters();
        for (int i = 0; i < acp.length; i++)
        { if (acp[i].getConfigProps().getOffset() == offset)
        { if (acp[i].getConfigProps().getModifyFlag().isConst() == isPerm)
        { return(acp[i]); }
        }
        }
        return(null);
    }
    }

    /**
     * Array order follows HashMap iteration, not nv index.
     */
    private final synchronized BNetworkVariable[] getNvs()
    { updateMaps();
        return((BNetworkVariable[])nvHandleMap.values().toArray(new BNetworkVariable[nvHandleMap.size()]));
    }

    private final synchronized BNetworkConfig[] getNcis()
    { updateMaps();
        return((BNetworkConfig[])nciHandleMap.values().toArray(new BNetworkConfig[nciHandleMap.size()]));
    }

    private final synchronized BConfigParameter[] getCps()
    { updateMaps();
        return((BConfigParameter[])cpHandleMap.values().toArray(new BConfigParameter[cpHandleMap.size()]));
    }

    private final synchronized BConfigParameter findCp(int offset,  boolean isConstant)
    { updateMaps();
        // The key format must match buildMaps, so offset 12 with the const flag set is looked up
        // as "12_true".
        return((BConfigParameter)cpHandleMap.get(cpKey(offset, isConstant)));
    }

    /* harvests cps by offset range */
    public synchronized BConfigParameter[] findPresentCps(int offset, int numRawBytes, boolean isPerm)
    { updateMaps();
        if (configParameterArrayClass == null)
        { configParameterArrayClass = Components.classForName("[Ljavax.baja.lonworks.BConfigParameter;", false); }
        Array a = new Array(configParameterArrayClass);
        // Linear scan of all cps, keeping those whose offset lies in the half-open range [offset,
        // offset + numRawBytes) and whose const flag equals isPerm. For example, offset 10 and
        // numRawBytes 4 covers offsets 10 to 13.
        Iterator iter = cpHandleMap.values().iterator();
        while (iter.hasNext())
        { BConfigParameter acp = (BConfigParameter)iter.next();
            BConfigProps config = acp.getConfigProps();
            if ((config.getOffset() >= offset) &&
                    (config.getOffset() < (offset + numRawBytes)) &&
                    (((isPerm) && (config.getModifyFlag().isConst()) ||
                            (!isPerm) && (!config.getModifyFlag().isConst())) ))
            { a.add(acp); }
        }
        return((BConfigParameter[])a.trim());
    }

    private final synchronized BNetworkVariable findNv(int nvIndex)
    { updateMaps();
        // Boxed to Integer to match the key type used when buildMaps filled the map.
        return((BNetworkVariable)nvHandleMap.get(new Integer(nvIndex)));
    }

    /**
     * Looks up nvs before ncis, so an nv wins on a shared name.
     */
    public synchronized BINetworkVariable findNvNci(String name)
    { BINetworkVariable item = (BINetworkVariable)findNv(name);
        if (item == null) item = (BINetworkVariable)findNci(name);
        return(item);
    }

    /**
     * Linear scan comparing exact slot names; gives null when nothing matches.
     */
    public synchronized BNetworkVariable findNv(String name)
    { updateMaps();
        Iterator iter = nvHandleMap.values().iterator();
        while (iter.hasNext())
        { BNetworkVariable anv = (BNetworkVariable)iter.next();
            if (anv.getName().equals(name)) return(anv);
        }
        return(null);
    }

    public synchronized BNetworkConfig findNci(String name)
    { updateMaps();
        Iterator iter = nciHandleMap.values().iterator();
        while (iter.hasNext())
        { BNetworkConfig aci = (BNetworkConfig)iter.next();
            if (aci.getName().equals(name)) return(aci);
        }
        return(null);
    }

    public synchronized BNetworkVariable findNvFromTypeName(String name)
    { updateMaps();
        Iterator iter = nvHandleMap.values().iterator();
        while (iter.hasNext())
        { BNetworkVariable anv = (BNetworkVariable)iter.next();
            // Nvs with no bcpProps slot are skipped rather than failing.
            BBcpNvProps bcpProps = (BBcpNvProps)anv.get("bcpProps");
            if ((bcpProps != null) && (bcpProps.getNvType().equals(name))) { return(anv); }
        }
        return(null);
    }

    public synchronized BNetworkVariable findNvFromDisplayName(String name)
    { updateMaps();
        Iterator iter = nvHandleMap.values().iterator();
        while (iter.hasNext())
        { BNetworkVariable anv = (BNetworkVariable)iter.next();
            // Matches against the display name computed with a null context.
            if (anv.getDisplayName(null).equals(name)) { return(anv); }
        }
        return(null);
    }

    /**
     * Convenience overloads that never force a reset.
     */
    public static BNetworkConfig[] getNcis(BLonDevice bLonDevice)
    { return(getNcis(bLonDevice, false)); }

    public static BConfigParameter[] getCps(BLonDevice bLonDevice)
    { return(getCps(bLonDevice, false)); }

    public static BConfigParameter[] getCps(BLonDevice bLonDevice, BLonConfigScope scope, int scoper)
    { return(getCps(bLonDevice, scope, scoper, false)); }

    public static BNetworkConfig findNci(BLonDevice ld, int idx)
    { return(findNci(ld, idx, false)); }

    public static BNetworkVariable[] getNvs(BLonDevice ld, BLonConfigScope lonConfigScope, int idx)
    { return(getNvs(ld, lonConfigScope, idx, false)); }

    private final synchronized BNetworkConfig findNci(int nvIndex)
    { updateMaps();
        return((BNetworkConfig)nciHandleMap.get(new Integer(nvIndex)));
    }

    /**
     * A null nvHandleMap is the marker that all three maps are stale, which holds because every
     * clear nulls them together. The delayed store timer is restarted after each rebuild.
     */
    private final void updateMaps()
    { if (nvHandleMap == null)
    { log.trace("updating Maps");
        nvHandleMap = new HashMap();
        nciHandleMap = new HashMap();
        cpHandleMap = new HashMap();
        buildMaps(device);
        delayedStore.restartTimer();
    }
    }

    /**
     * Recurses into nvs, since they can nest, and into objects and folders. Ncis and cps are
     * stored but not descended into. A later entry with a duplicate key overwrites an earlier one.
     */
    private final void buildMaps(BComponent c)
    { SlotCursor sc = c.getProperties();
        while (sc.next())
        { BObject sco = (BObject)sc.get();
            Type sct = sco.getType();
            if (sct.is(BNetworkVariable.TYPE))
            { int nvIndex = ((BINetworkVariable)sco).getNvIndex();
                nvHandleMap.put(new Integer(nvIndex), sco);
                buildMaps((BComponent)sco); // in case of nested nvs
            }
            else if (sct.is(BNetworkConfig.TYPE))
            { int nvIndex = ((BINetworkVariable)sco).getNvIndex();
                nciHandleMap.put(new Integer(nvIndex), sco);
            }
            else if (sct.is(BConfigParameter.TYPE))
            { cpHandleMap.put(cpKey(((BConfigParameter)sco)), sco); }
            else if (sct.is(BLonObject.TYPE))
            { buildMaps((BComponent)sco); }
            else if (sct.is(BLonObjectFolder.TYPE))
            { buildMaps((BComponent)sco); }
        }
    }

    /**
     * Keys a cp as offset, underscore, const flag, so the same offset can hold one const and one
     * non-const cp.
     */
    private final String cpKey(BConfigParameter acp)
    { return(cpKey(acp.getConfigProps().getOffset(), acp.getConfigProps().getModifyFlag().isConst()));
    }

    private final String cpKey(int offset, boolean isConst)
    { return(new StringBuffer().append(String.valueOf(offset)).append('_').append(String.valueOf(isConst)).toString());
    }

    /**
     * Clears the maps, then suspends further resets until terminateBatch.
     */
    public synchronized void initialiseBatch()
    { suspendReset = false;
        // The flag is cleared first so this reset really clears the maps even if a batch is
        // already running.
        reset();
        // From here reset does nothing until terminateBatch or closeStore clears the flag.
        suspendReset = true;
    }

    /**
     * Allows resets again.
     */
    public synchronized void terminateBatch()
    { suspendReset = false; }

    /**
     * Clears the maps unless a batch is in progress.
     */
    public synchronized void reset()
    { if (!suspendReset)
    { cpHandleMap = null;
        nvHandleMap = null;
        nciHandleMap = null;
    }
    }

    /**
     * Clears the maps and ends any batch.
     */
    public synchronized void closeStore()
    { cpHandleMap = null;
        nvHandleMap = null;
        nciHandleMap = null;
        // Clears the maps even during a batch, unlike reset.
        suspendReset = false;
    }

    /**
     * Element classes for typed Array results, filled lazily on first use and shared by all
     * instances.
     */
    static Class iNetworkVariableArrayClass;
    static Class networkVariableArrayClass;
    static Class networkConfigArrayClass;
    static Class configParameterArrayClass;

    /**
     * With flag false it returns the element class of an array descriptor; a failed lookup is
     * rethrown as NoClassDefFoundError.
     */
    static Class classForName(String s, boolean flag)
    { try
    { Class class1 = Class.forName(s);
        if (!flag)
        { class1 = class1.getComponentType(); }
        return(class1);
    }
    catch(ClassNotFoundException classnotfoundexception)
    { throw new NoClassDefFoundError(classnotfoundexception.getMessage()); }
    }

    /**
     * While true, reset leaves the maps in place.
     */
    private boolean suspendReset;
    private BLonDevice device;
    private HashMap nvHandleMap;  // of BNetworkVariable keyed by nvIndex
    private HashMap nciHandleMap;  // of BNetworkConfig keyed by nvIndex
    private HashMap cpHandleMap;  // of BConfigParameter keyed by offset and const flag
    private DelayedStore delayedStore;

    private final void initFields()
    {
        // The store is given this instance as its IDelayedStore.
        delayedStore = new DelayedStore(this, 60000L);
    }

    /**
     * The maps start null, so the first lookup builds them.
     */
    public Components(BLonDevice device)
    {
        initFields();
        this.device = device;
    }
}
