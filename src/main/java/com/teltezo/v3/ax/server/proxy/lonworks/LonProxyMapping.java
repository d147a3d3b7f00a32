package com.teltezo.v3.ax.server.proxy.lonworks;

import com.teltezo.v3.ax.server.BcpServerParameters;
import com.teltezo.v3.ax.server.controls.lonworks.IBcpLonworksProxyExt;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpSupportLonworksDevice;

import javax.baja.control.BControlPoint;
import javax.baja.driver.BDevice;
import javax.baja.lonworks.BINetworkVariable;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.londata.BLonFloat;
import javax.baja.lonworks.proxy.BLonProxyExt;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;

/**
 * Represents the data structure for the proxy mappings
 */
public class LonProxyMapping
{
    /**
     * Every field except proxyPoint and device stays null until resolve runs.
     */
    private BControlPoint proxyPoint;

    private BLonDevice device;

    private Property propertyValue;

    private BValue value;

    private BValue mode;

    private BINetworkVariable nv;

    private String targetComp;

    /**
     * Get BControlPoint
     * @return
     */
    public BControlPoint getProxyPoint()
    {
        return proxyPoint;
    }

    /**
     * Get BLonDevice
     * @return
     */
    public BLonDevice getDevice()
    {
        return device;
    }

    /**
     * Get Property Value
     * @return
     */
    public Property getPropertyValue()
    {
        return propertyValue;
    }

    /**
     * Get Value
     * @return
     */
    public BValue getValue()
    {
        return value;
    }

    /**
     * Get Mode
     * @return
     */
    public BValue getMode()
    {
        // A null mode, either before resolve or when the extension is not an IBcpLonworksProxyExt,
        // gives a new 0 float on each call, so callers never get null.
        return mode == null ? BLonFloat.make(0F) : mode; // a dummy float
    }

    /**
     * Get BINetworkVariable
     * @return
     */
    public BINetworkVariable getNv()
    {
        return nv;
    }

    /**
     * Get Target Component Name
     * @return
     */
    public String getTargetComp()
    {
        return targetComp;
    }

    /**
     * Attempts to resolve the proxyPoint's device
     *
     * @throws BcpLonException
     * @throws BcpException
     * @throws Exception
     */
    public void resolve() throws BcpLonException, BcpException, Exception
    {
        // With null arguments the NV is always looked up from the device.
        resolve(null, null);
    }

    /**
     * Attempts to resolve the proxyPoint's device with a specific owner comp and
     * BINetworkVariable
     *
     * @param ownerComp
     * @param comp
     * @throws BcpLonException
     * @throws BcpException
     * @throws Exception
     */
    public void resolve(final String ownerComp, final BINetworkVariable comp) throws BcpLonException, BcpException, Exception
    {
        // Walks up the parents to the nearest BLonDevice. The walk ends at null if there is none.
        BComponent possibleDevice = proxyPoint;
        while (possibleDevice != null && !(possibleDevice instanceof BLonDevice)) {
            possibleDevice = (BComponent)possibleDevice.getParent();
        }

        // A device given to the constructor must match the ancestor when one is found. If no
        // ancestor exists, the given device is kept. Without a given device, an ancestor is
        // required.
        if (device != null) {
            if (possibleDevice != null && device != possibleDevice) throw new UnresolvedException(
                "Cannot retrieve the device owning the proxy point " + proxyPoint.getName());
        } else {
            if (possibleDevice == null) {
                throw new UnresolvedException("Cannot retrieve the device owning the proxy point " + proxyPoint.getName());
            }

            device = (BLonDevice)possibleDevice;
        }

        // Throws ClassCastException if the point's proxy extension is not a BLonProxyExt.
        BLonProxyExt proxyExt = (BLonProxyExt)proxyPoint.getProxyExt();
        targetComp = proxyExt.getTargetComp();
        String targetName = proxyExt.getTargetName();

        // The supplied NV is used only when both arguments are non-null and ownerComp equals the
        // full targetComp string. Otherwise the NV is looked up from the device.
        if ((ownerComp == null) || (comp == null) || (!targetComp.equals(ownerComp))) {
            // Only the text after the first '/' is the nci name. For example, "a/b" gives "b" and
            // "a/b/c" gives "b/c". Without a slash the whole string is used.
            int i = targetComp.indexOf('/');
            String ownerCompName = targetComp;
            if (i != -1) {
                ownerCompName = targetComp.substring(i + 1);
            }

            nv = getNvNci(device, ownerCompName);
        } else {
            nv = comp;
        }

        propertyValue = ((BComponent)nv).getProperty(targetName);
        if (propertyValue == null) throw new Exception(BcpServerParameters.lex.getText("devices.pointsWrongVariableType"));

        // The value is fetched only here. Call resolve again to fetch it anew from the NV.
        value = ((BComponent)nv).get(propertyValue);

        if (proxyExt instanceof IBcpLonworksProxyExt) {
            String modeName = ((IBcpLonworksProxyExt)proxyExt).getTargetModeName();
            mode = ((BComponent)nv).get(modeName);
        }
    }

    /**
     * Will return the BINetworkVariable for this bdevice based on the nciName
     *
     * @param device
     * @param nciName
     * @return
     * @throws BcpLonException
     * @throws BcpException
     */
    public static BINetworkVariable getNvNci(final BDevice device, final String nciName) throws BcpLonException, BcpException
    {
        // Throws ClassCastException for any device that is not a BLonDevice.
        return BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters((BLonDevice)device).getNvNci(nciName);
    }

    /**
     * Constructor, sets the proxyPoint that this class represents
     *
     * @param proxyPoint
     * @throws BcpLonException
     * @throws BcpException
     * @throws Exception
     */
    public LonProxyMapping(final BControlPoint proxyPoint) throws BcpLonException, BcpException, Exception
    {
        this(proxyPoint, null);
    }

    /**
     * Constructor, sets the proxyPoint that this class represents and its owning device
     *
     * @param proxyPoint
     * @param device
     * @throws BcpLonException
     * @throws BcpException
     * @throws Exception
     */
    public LonProxyMapping(final BControlPoint proxyPoint, final BLonDevice device) throws BcpLonException, BcpException, Exception
    {
        // Nothing is resolved here. Call resolve before using any getter other than getProxyPoint
        // and getDevice.
        this.proxyPoint = proxyPoint;
        this.device = device;
    }
}
