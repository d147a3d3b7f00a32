package com.teltezo.v3.ax.server.services.bacnet;

import com.teltezo.v3.ax.server.devices.bacnet.BBcpSupportBacnetDevice;
import com.teltezo.v3.ax.server.proxy.bacnet.DeviceDefinition;
import com.teltezo.v3.ax.server.util.BcpBacnetUtil;

import java.util.Vector;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.export.BLocalBacnetDevice;
import javax.baja.collection.BITable;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.driver.point.BProxyExt;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.TextUtil;

/**
 * BBcpServiceBacnetSettings is a component that holds settings that affect BACnet/Proxy point behavior
 */
public class BBcpServiceBacnetSettings
    extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

//----------------------------------------------------------------
// Slot "temporaryApduTimeout"
//----------------------------------------------------------------
	/**
	 * Slot for the {@code The new iAPDU timeout desired for CREATE-ing a proxy. 
	 * The iAPDU timeout will be restored to its original value after CREATE-ing the proxy.}
	 * @see #getTemporaryApduTimeout
	 * @see #setTemporaryApduTimeout
	 */
	public static final Property temporaryApduTimeout = newProperty(0, 450,BFacets.make("units", BUnit.getUnit("millisecond"), "min", BInteger.make(0), "max", BInteger.make(5000)));  // 450 milliseconds

	/**
	 * Get the {@code The new iAPDU timeout desired for CREATE-ing a proxy. 
	 * The iAPDU timeout will be restored to its original value after CREATE-ing the proxy.}
	 * @see #temporaryApduTimeout
	 */
	public int getTemporaryApduTimeout() { return getInt(temporaryApduTimeout); }

	/**
	 * Set the {@code The new iAPDU timeout desired for CREATE-ing a proxy. 
	 * The iAPDU timeout will be restored to its original value after CREATE-ing the proxy.}
	 * @see #temporaryApduTimeout
	 */
	public void setTemporaryApduTimeout(int v) { setInt(temporaryApduTimeout, v, null); }

//----------------------------------------------------------------
// Slot "bcpDeviceDef"
//----------------------------------------------------------------
	/**
	 * Slot for the {@code a string where individual device definitions are separated by ';'
	 * each based on a comma separated list of values.
	 *   - vendor id
	 *   - device name, optionally ending with "*" to match any name with that prefix
	 *   - custom types names (if any)}
	 * @see #getBcpDeviceDef
	 * @see #setBcpDeviceDef
	 */
	public static final Property bcpDeviceDef = newProperty(0, "", null);

	/**
	 * Get the {@code a string where individual device definitions are separated by ';'
	 * each based on a comma separated list of values.
	 *   - vendor id
	 *   - device name, optionally ending with "*" to match any name with that prefix
	 *   - custom types names (if any)}
	 * @see #bcpDeviceDef
	 */
	public String getBcpDeviceDef() { return getString(bcpDeviceDef); }

	/**
	 * Set the {@code a string where individual device definitions are separated by ';'
	 * each based on a comma separated list of values.
	 *   - vendor id
	 *   - device name, optionally ending with "*" to match any name with that prefix
	 *   - custom types names (if any)}
	 * @see #bcpDeviceDef
	 */
	public void setBcpDeviceDef(String v) { setString(bcpDeviceDef, v, null); }

//----------------------------------------------------------------
// Slot "defaultEnableWritableProxies"
//----------------------------------------------------------------
	/**
	 * Slot for the {@code default value of the property when a new bcpV3NiagaraProxy is created}
	 * @see #getDefaultEnableWritableProxies
	 * @see #setDefaultEnableWritableProxies
	 */
	public static final Property defaultEnableWritableProxies = newProperty(0, false, null);

	/**
	 * Get the {@code default value of the property when a new bcpV3NiagaraProxy is created}
	 * @see #defaultEnableWritableProxies
	 */
	public boolean getDefaultEnableWritableProxies() { return getBoolean(defaultEnableWritableProxies); }

	/**
	 * Set the {@code default value of the property when a new bcpV3NiagaraProxy is created}
	 * @see #defaultEnableWritableProxies
	 */
	public void setDefaultEnableWritableProxies(boolean v) { setBoolean(defaultEnableWritableProxies, v, null); }

//----------------------------------------------------------------
// Slot "forceProxyReadStatusFlags"
//----------------------------------------------------------------
	/**
	 * Slot for the {@code Force cache and low limit read status flags for all
	 * bcpV3NiagaraProxies created after this settings first booted.}
	 * @see #getForceProxyReadStatusFlags
	 * @see #setForceProxyReadStatusFlags
	 */
	public static final Property forceProxyReadStatusFlags = newProperty(0, true, null);

	/**
	 * Get the {@code Force cache and low limit read status flags for all
	 * bcpV3NiagaraProxies created after this settings first booted.}
	 * @see #forceProxyReadStatusFlags
	 */
	public boolean getForceProxyReadStatusFlags() { return getBoolean(forceProxyReadStatusFlags); }

	/**
	 * Set the {@code Force cache and low limit read status flags for all
	 * bcpV3NiagaraProxies created after this settings first booted.}
	 * @see #forceProxyReadStatusFlags
	 */
	public void setForceProxyReadStatusFlags(boolean v) { setBoolean(forceProxyReadStatusFlags, v, null); }

//----------------------------------------------------------------
// Slot "facetsUpdated"
//----------------------------------------------------------------
	/**
	 * Slot for the {@code If false, the float min/max facets of all numeric proxy points
	 * of BCP V3 compatible devices are converted to double values when the station starts.}
	 * @see #doUpdateFacets()
	 * @see #getFacetsUpdated
	 * @see #setFacetsUpdated
	 */
	public static final Property facetsUpdated = newProperty(5, false, null);

	/**
	 * Get the {@code If false, the float min/max facets of all numeric proxy points
	 * of BCP V3 compatible devices are converted to double values when the station starts.}
	 * @see #facetsUpdated
	 */
	public boolean getFacetsUpdated() { return getBoolean(facetsUpdated); }

	/**
	 * Set the {@code If false, the float min/max facets of all numeric proxy points
	 * of BCP V3 compatible devices are converted to double values when the station starts.}
	 * @see #facetsUpdated
	 */
	public void setFacetsUpdated(boolean v) { setBoolean(facetsUpdated, v, null); }

//----------------------------------------------------------------
// Slot "enableProxySync"
//----------------------------------------------------------------
	/**
	 * Slot for the {@code Set this property to true to enable background synchronization
	 * on 
	 * {@link com.teltezo.v3.ax.server.drivers.bacnet.BBcpProxyExt} and 
	 * {@link com.teltezo.v3.ax.server.drivers.bacnet.BWeeklySchedule} types
	 * of points}
	 * @see #getEnableProxySync
	 * @see #setEnableProxySync
	 */
	public static final Property enableProxySync = newProperty(4, true, null);

	/**
	 * Get the {@code Set this property to true to enable background synchronization
	 * on 
	 * {@link com.teltezo.v3.ax.server.drivers.bacnet.BBcpProxyExt} and 
	 * {@link com.teltezo.v3.ax.server.drivers.bacnet.BWeeklySchedule} types
	 * of points}
	 * @see #enableProxySync
	 */
	public boolean getEnableProxySync() { return getBoolean(enableProxySync); }

	/**
	 * Set the {@code Set this property to true to enable background synchronization
	 * on 
	 * {@link com.teltezo.v3.ax.server.drivers.bacnet.BBcpProxyExt} and 
	 * {@link com.teltezo.v3.ax.server.drivers.bacnet.BWeeklySchedule} types
	 * of points}
	 * @see #enableProxySync
	 */
	public void setEnableProxySync(boolean v) { setBoolean(enableProxySync, v, null); }

//----------------------------------------------------------------
// Slot "debug"
//----------------------------------------------------------------
	/**
	 * Slot for the {@code set to true to enable verbose debug log in the system
	 * otherwise set to false (this is the default)}
	 * @see #getDebug
	 * @see #setDebug
	 */
	public static final Property debug = newProperty(4, false, null);

	/**
	 * Get the {@code set to true to enable verbose debug log in the system
	 * otherwise set to false (this is the default)}
	 * @see #debug
	 */
	public boolean getDebug() { return getBoolean(debug); }

	/**
	 * Set the {@code set to true to enable verbose debug log in the system
	 * otherwise set to false (this is the default)}
	 * @see #debug
	 */
	public void setDebug(boolean v) { setBoolean(debug, v, null); }

//----------------------------------------------------------------
// Slot "pointSettings"
//----------------------------------------------------------------
	/**
	 * Slot for the {@code settings of the BACnet point mapping: trend log import mix-in and
	 * string point writes}
	 * @see #getPointSettings
	 */
	public static final Property pointSettings = newProperty(0, new BBacnetPointSettings(), null);

	/**
	 * Get the {@code settings of the BACnet point mapping: trend log import mix-in and
	 * string point writes}
	 * @see #pointSettings
	 */
	public BBacnetPointSettings getPointSettings() { return (BBacnetPointSettings)get(pointSettings); }

//----------------------------------------------------------------
// Slot "historyImport"
//----------------------------------------------------------------
	/**
	 * Slot for the {@code utility that throttles and drives the BACnet history imports}
	 */
	public static final Property historyImport = newProperty(0, new BBacnetHistoryImportUtil(), null);

//----------------------------------------------------------------
// Action "updateFacets"
//----------------------------------------------------------------
	/**
	 * Slot for the {@code convert the float min/max facets of each numeric proxy point
	 * of BCP V3 compatible devices to double values.}
	 * @see #updateFacets()
	 */
	public static final Action updateFacets = newAction(4, null);

	/**
	 * Invoke the {@code convert the float min/max facets of each numeric proxy point
	 * of BCP V3 compatible devices to double values.}
	 * @see #updateFacets
	 */
	public void updateFacets() { invoke(updateFacets, null, null); }

//@formatter:on
//+ ------------ END BAJA AUTO GENERATED CODE -------------- +//

    //<editor-fold defaultstate="collapsed" desc="Class Definitions">
    public static final Type TYPE = Sys.loadType(BBcpServiceBacnetSettings.class);
    private static final BIcon icon = BIcon.make("module://bcsv3/com/teltezo/v3/ax/res/icons/bacnet.png");
    /**
     * Shared monitor object. The apply and remove methods below do not lock on it themselves.
     */
    public static final Object ApduTimeoutLock = new Object();

    public Type getType()
    {
        return BBcpServiceBacnetSettings.TYPE;
    }
    
    @Override
    public BIcon getIcon() 
    {                                
        return icon;
    }
    
    public BBcpServiceBacnetSettings()
    {
    }

    /**
     * The definition passed here is replaced at station start, when updateDeviceDef rebuilds it.
     */
    public BBcpServiceBacnetSettings(final String bcpDeviceDef)
    {        
        this.setBcpDeviceDef(bcpDeviceDef);
    }
    
    /**
     * The definition is refreshed here only for a component started after the station is up, such
     * as one added at runtime. At boot, stationStarted does it instead, so it is not done twice.
     */
    public void started()
    {
        if(Sys.isStationStarted())
        {
            updateDeviceDef();
        }
    }
    
    /**
     * The float-to-double facet conversion runs only while the flag is false. The flag is set to
     * true even if doUpdateFacets ended early on an exception, so a failed conversion is not
     * retried at later starts. The device definition is refreshed on every start.
     */
    public void stationStarted()
    {                
        if(!getFacetsUpdated())
        {
            doUpdateFacets();
            setFacetsUpdated(true);
        }
        updateDeviceDef();
    }
    
    public void doUpdateFacets()
    {
        try
        {
            // Sys.getService throws when no BACnet network service is installed, which ends the
            // conversion before anything is searched. Any exception is swallowed, and points not
            // reached stay unconverted.
            Sys.getService(BBacnetNetwork.TYPE);
            updateFacets(BcpBacnetUtil.getBacnetNetwork());
        }catch(Exception ex) {}
    }
    
    /**
     * The stored bcpDeviceDef is replaced with the text built by DeviceDefinition, so manual edits
     * to the property do not survive a start. If building it fails, the previous value is kept.
     */
    private final void updateDeviceDef()
    {            
        try
        {
            // Update the devices definition
            DeviceDefinition devDef = DeviceDefinition.make();
            final String deviceDef = devDef.getBacnetDeviceDefintion();
            setBcpDeviceDef(deviceDef);
        }
        catch(Exception ex) {/* ignored */}        
    }
    
    /**
     * A device counts as BCP when getDeviceEntry finds a matching entry; "" is its no-match
     * result.
     */
    public boolean isBcpDevice(int vendorId, final String deviceName)
    {
        return !getDeviceEntry(vendorId, deviceName).equals("");
    }
    
    /**
     * deviceDefEntry is one ';'-separated entry, split on ','. Field 0 must equal the vendor id
     * numerically. Field 1 must equal the name, or, when it ends in "*", be a prefix of it.
     * Example: entry "5,Ctrl*" matches vendor 5 with name "Ctrl-12", but not vendor 6. A malformed
     * entry (non-numeric id, fewer than two fields), or a null name against a wildcard entry, is
     * printed and treated as no match.
     */
    private final boolean isEntry(String[] deviceDefEntry, int vendorId, final String deviceName)
    {
        try
        {
            if(Integer.parseInt(deviceDefEntry[0]) != vendorId)
            {
                return false;
            }
            final String savedDeviceName = deviceDefEntry[1];
            if(savedDeviceName.equals(deviceName))
            {
                return true;
            }
            if(!savedDeviceName.endsWith("*"))
            {
                return false;
            }
            // Every "*" is removed, not only the trailing one, so "A*B*" compares as the prefix
            // "AB". Fields are not trimmed, so surrounding spaces take part in the comparison.
            final String noStarStr = TextUtil.replace(savedDeviceName, "*", "");
            final boolean startsWith = deviceName.startsWith(noStarStr);

            if(!startsWith)
            {
                return false;
            }            
            return true;
        }
        catch(Exception ex)
        {
           ex.printStackTrace(); 
        }
        return false;
    }
    
    /**
     * True when the station has a BACnet network service.
     */
    public boolean isBacnetNetworkPresent()
    {
        try
        {
            Sys.getService(BBacnetNetwork.TYPE);
            return true;
        }
        catch(Exception ex)
        {
            return false;
        }
    }
    
    public boolean isSupportedVendorId(int vendorId)
    {
        final int[] vendorIds = getSupportedVendorIds();
        for(int i = 0 ; i < vendorIds.length; i++)
        {
            if(vendorIds[i] == vendorId) return true;
        }
        return false;
    }
    
    /**
     * Each distinct vendor id is returned once, in the order first seen: "5,A;7,B;5,C" gives [5,
     * 7]. The text before the first comma is parsed without trimming. Unlike isEntry, nothing is
     * caught here: an entry with no comma, or with a non-numeric id, throws out of this method.
     */
    public int[] getSupportedVendorIds()
    {
        final String deviceDef = getBcpDeviceDef();
        final String[] deviceDefinitions = TextUtil.split(deviceDef, ';');
        final Vector<Integer> vendorIds = new Vector<>();
        
        for(int i = 0; i < deviceDefinitions.length; i++)
        {
            final String vendorIdStr = deviceDefinitions[i].substring(0, deviceDefinitions[i].indexOf(","));
            if(vendorIds.contains(Integer.valueOf(vendorIdStr))) continue;
            vendorIds.add(Integer.valueOf(vendorIdStr));
        }        
        
        final int[] result = new int[vendorIds.size()];
        for(int i = 0; i < result.length; i++) result[i] = vendorIds.get(i);
        return result;
    }
    
    /**
     * The custom types name is field 2 of the first matching entry. An entry with only vendor and
     * name gives "", and fields after the third are ignored.
     */
    public String getCustomTypesName(int vendorId, final String deviceName)
    {
        final String deviceEntry = getDeviceEntry(vendorId, deviceName);
        if(deviceEntry.equals("")) return "";
        final String[] entrySplitted = TextUtil.split(deviceEntry, ',');
        if(entrySplitted.length < 3) return "";
        return entrySplitted[2];
    }
    
    /**
     * Entries are tested in order and the first match wins. A wildcard entry listed before an
     * exact one for the same vendor therefore hides it.
     */
    private final String getDeviceEntry(int vendorId, final String deviceName)
    {
        final String deviceDef = getBcpDeviceDef();
        final String[] deviceDefinitions = TextUtil.split(deviceDef, ';');
        for(int i = 0; i < deviceDefinitions.length; i++)
        {
            final String deviceDefinition = deviceDefinitions[i];
            if(isEntry(TextUtil.split(deviceDefinition, ','), vendorId, deviceName))
            {
                return deviceDefinition;
            }
        }
        return "";
    }
//</editor-fold>
    
//<editor-fold defaultstate="collapsed" desc="Proxy Creation Timeout">    
    /**
     * Sets the temporary iAPDU timeout while CREATE-ing the proxy to the configured value.
     * @return <code>true</code> if successful and false otherwise.
     */
    public boolean applyTemporaryApduTimeoutValues()
    {
        return applyTemporaryApduTimeoutValues(getTemporaryApduTimeout());        
    }
        
    /**
     * Sets the iAPDU timeout to the specified value when CREATE-ing the proxy.
     * This will set the number of retries to 1.
     * @return <code>true</code> if successful and false otherwise.
     */
    public boolean applyTemporaryApduTimeoutValues(int apduTimeout)
    {
        // A zero or negative timeout disables the override: nothing is changed or saved, and false
        // is returned. Call removeTemporaryApduTimeoutValues only after a true result. Otherwise
        // it restores values saved by an earlier call, or 0 if there was none.
        if(apduTimeout <= 0) return false;
        
        BLocalBacnetDevice localDevice = BBacnetNetwork.bacnet().getLocalDevice();
        // The previous values are kept in single instance fields, so apply calls must not nest. A
        // second apply before remove saves the temporary values, and the originals are lost.
        oldApduTimeout = localDevice.getApduTimeout();
        oldApduNumberRetires = localDevice.getNumberOfApduRetries();
        
        localDevice.setApduTimeout(apduTimeout);
        // Retries are forced to 1 while the override is in place, whatever the configured count
        // was.
        localDevice.setNumberOfApduRetries(1);
        
        return true;
    }
    
    /**
     * Restores the temporary iAPDU timeout value to the original value.
     */
    public void removeTemporaryApduTimeoutValues()
    {
        // This restores exactly what the last successful apply saved. Before any apply, both
        // fields are 0.
        BLocalBacnetDevice localDevice = BBacnetNetwork.bacnet().getLocalDevice();
        localDevice.setApduTimeout(oldApduTimeout);
        localDevice.setNumberOfApduRetries(oldApduNumberRetires);
    }
    
    private int oldApduTimeout;
    private int oldApduNumberRetires;
//</editor-fold>
    
//<editor-fold defaultstate="collapsed" desc="Update Facets">    
    private final BITable searchControlPoints(BComponent parent)
    {
        // "asComponent" makes the single result column hold the point component itself, which
        // updateFacets reads as column 0. The query is resolved against the parent's ord, so only
        // points beneath it are found.
        BOrd ord = BOrd.make(parent.getOrdInHost(), BOrd.make("bql:select asComponent from control:ControlPoint"));
        return (BITable)ord.resolve().get();
    }
    
    /**
     * Replace the float min/max facets of numeric proxy points with double values.
     */
    private final void updateFacets(BComponent bac)
    {          
        if(bac == null) return;
        
        BITable pts = searchControlPoints(bac);
        if(pts.size() > 0)
        {
            ColumnList cols = pts.getColumns();

            TableCursor cursor = (TableCursor)pts.cursor();

            while(cursor.next())
            {
                BControlPoint point = (BControlPoint)cursor.get(cols.get(0));
                if(!point.getType().is(BNumericPoint.TYPE)) continue;
                // The device lookup needs a real BProxyExt. Points whose proxy ext is of another
                // type are skipped before the cast.
                if(!point.getProxyExt().getType().is(BProxyExt.TYPE)) continue;
                
                if(!BBcpSupportBacnetDevice.isBcpV3Compatible(((BProxyExt)point.getProxyExt()).getDevice())) continue;                
                
                BFacets facets = (BFacets)point.get("facets");                
                if(facets != null)
                {
                    BFacets minMaxFacets = null;
                    
                    BObject min_ = facets.get("min");
                    if(min_ != null)
                    {
                        // Only BFloat values are converted. Double, integer or other facet values
                        // are left as they are, so running the conversion again changes nothing.
                        // Widening keeps the float's value, not its decimal text: 0.1f becomes
                        // 0.10000000149011612.
                        if(min_.getType().is(BFloat.TYPE))
                            minMaxFacets = BFacets.make("min", BDouble.make(((BFloat)min_).getDouble()));
                    }

                    // Max is converted the same way. The else below belongs to the inner null
                    // check, so max is added to a facets object that already holds the converted
                    // min.
                    BObject max_ = facets.get("max");
                    if(max_ != null)
                    {
                        if(max_.getType().is(BFloat.TYPE))
                            if(minMaxFacets == null)
                                minMaxFacets = BFacets.make("max", BDouble.make(((BFloat)max_).getDouble()));
                            else
                                minMaxFacets = BFacets.make(minMaxFacets, "max", BDouble.make(((BFloat)max_).getDouble()));
                    }
                    
                    if(minMaxFacets != null)
                    {
                        // The merge overwrites only min and max; other keys such as units stay.
                        // Example: {units, min=0.0 float, max=100.0 float} becomes the same units
                        // with min and max as doubles. A point with neither key as a float is not
                        // written.
                        point.set("facets", BFacets.make(facets, minMaxFacets));
                    }
                }
            }
        }
    }
//</editor-fold>    
}
