/*
 * Works out how this station may talk to one BACnet device: the usable APDU length, whether the
 * device both sends and receives segmented messages, and whether it supports a named service. make
 * first looks the device up in the local BACnet network; if it is there, the stored values are
 * used. If it is not, the device object's properties are read over the network, and fixed defaults
 * are used if any read fails. Every path then reserves 30 bytes of the APDU length and throws when
 * the service is unsupported, so an instance returned by make always has serviceSupported true.
 */
package com.teltezo.v3.ax.server.api.bacnet.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.util.BcpBacnetUtil;
import com.tridium.bacnet.asn.AsnUtil;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetSegmentation;
import javax.baja.bacnet.util.BacnetBitStringUtil;
import javax.baja.log.Log;

/**
 * Class <code>DeviceNetworkParams</code>.
 */
public class DeviceNetworkParams
{
    public int getAPDULenght() {
        return APDULenght;
    }
    public void setAPDULenght(int apduLenght) {
        APDULenght = apduLenght;
    }
    public boolean isSegmentationSupported() {
        return segmentationSupported;
    }
    public void setSegmentationSupported(
            boolean segmentationSupported) {
        this.segmentationSupported = segmentationSupported;
    }
    public boolean isServiceSupported() {
        return serviceSupported;
    }
    public void setServiceSupported(boolean serviceSupported) {
        this.serviceSupported = serviceSupported;
    }

    /**
     * Throws BcpException with deviceServiceNotSupported instead of returning when the service
     * check fails; the BACnet network must already be available from BcpBacnetUtil.
     */
    public static DeviceNetworkParams make(BBacnetAddress bacnetAddress, String serviceName) throws BcpException {

        BBacnetDevice device = BcpBacnetUtil.searchDevice(
                bacnetAddress,
                BcpBacnetUtil.getBacnetNetwork());

        // The local device's own accepted maximum caps the result in the database branch and the
        // fallback branch; the remote-read branch uses the device's value without this cap.
        int codedAPDULenght = BBacnetNetwork.localDevice().getMaxAPDULengthAccepted();
        int APDULenght;

        boolean segmentationSupported;
        boolean serviceSupported;

        if (device != null)
        {
            APDULenght = codedAPDULenght;
            // Example: local 1476 and device 480 give min 480, which becomes 450 after the 30-byte
            // reservation below.
            APDULenght = Math.min(APDULenght, device.getMaxAPDULengthAccepted());
            // Only segmentedBoth counts as supported; a device that only transmits or only
            // receives segments gives false.
            segmentationSupported = device.getSegmentationSupported().equals(BBacnetSegmentation.segmentedBoth);
            serviceSupported = device.isServiceSupported(serviceName);
        }
        else
        {
            log.trace("Device not in database, reading parameters from device");
            // Three separate read-property calls to the device object; a failure in any one of
            // them sends control to the catch block, and partial results are discarded.
            try
            {
                // property 62: max-apdu-length-accepted
                APDULenght = AsnUtil.fromAsnUnsignedInt(BcpBacnetUtil.stackClient()
                        .readProperty(bacnetAddress,
                                BBacnetObjectIdentifier.DEFAULT_DEVICE,
                                62));
                // property 107: segmentation-supported
                segmentationSupported = BBacnetSegmentation.make(AsnUtil.fromAsnEnumerated(BcpBacnetUtil.stackClient()
                        .readProperty(bacnetAddress,
                                BBacnetObjectIdentifier.DEFAULT_DEVICE,
                                107))
                        ).equals(BBacnetSegmentation.segmentedBoth);
                // property 97: protocol-services-supported
                serviceSupported = AsnUtil.fromAsnBitString(BcpBacnetUtil.stackClient()
                        .readProperty(bacnetAddress,
                                BBacnetObjectIdentifier.DEFAULT_DEVICE,
                                97)
                        ).getBit(BacnetBitStringUtil.getBitIndex("BacnetServicesSupported", serviceName));
            }
            catch (Exception exc)
            {
                // Conservative fallback: e.g. a local maximum of 1476 is capped to 400 and then
                // reduced to 370. serviceSupported is set true, so an unreachable device does not
                // raise deviceServiceNotSupported.
                APDULenght = codedAPDULenght;
                APDULenght = Math.min(APDULenght, 400);
                segmentationSupported = false;
                serviceSupported = true;
            }
        }
        // 30 bytes are reserved on every path, so a device accepting 480 leaves 450 for the
        // caller's data.
        APDULenght -= 30;
        log.trace(new StringBuffer("APDU lenght:").append(APDULenght).toString());
        log.trace(new StringBuffer("Segmentation:").append(segmentationSupported).toString());
        log.trace(new StringBuffer("Supported:").append(serviceSupported).toString());

        if (!serviceSupported)
            throw new BcpException(BBcpEnumErrorCode.deviceServiceNotSupported);

    	DeviceNetworkParams deviceNetworkParams = new DeviceNetworkParams();
    	deviceNetworkParams.setAPDULenght(APDULenght);
    	deviceNetworkParams.setSegmentationSupported(segmentationSupported);
    	deviceNetworkParams.setServiceSupported(serviceSupported);

    	return deviceNetworkParams;
    }

	/**
	 * One log shared by all transactions that use this category, written at trace level here.
	 */
	protected static final Log log = Log.getLog("bcsv3.prot");

    /**
     * Package-private fields behind the accessors; make fills them through the setters.
     */
    int APDULenght;
    boolean segmentationSupported;
    boolean serviceSupported;
}
