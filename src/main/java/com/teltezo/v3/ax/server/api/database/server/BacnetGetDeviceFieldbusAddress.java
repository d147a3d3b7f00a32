/*
 * Resolves a device handle to a BACnet device component and returns its fieldbus address. The
 * result is its network number, MAC address, device instance number, an optional model type, and
 * the handle of its network. The requested fieldbus is echoed back unchanged.
 */
package com.teltezo.v3.ax.server.api.database.server;

import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.devices.bacnet.BBcpSupportBacnetDevice;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.enums.BBcpEnumServiceFieldBus;
import com.teltezo.v3.ax.server.util.BcpDatabaseUtil;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.sys.BComponent;

public class BacnetGetDeviceFieldbusAddress extends BcpTransactionServerDatabase
{
    public void process() throws BcpException
    {
        // The handle is lower-cased so that the lookup and the later network lookup use the same
        // form.
        this.req_deviceHandle = this.req_deviceHandle.toLowerCase();
        BComponent deviceComponent = BcpDatabaseUtil.getComponentFromHandle(this.req_deviceHandle);

        // A component that is not a BBacnetDevice, a null component, or any other failure while
        // reading the address is reported as invalidDeviceHandle.
        try
        {
            BBacnetDevice bacnetDevice = (BBacnetDevice)deviceComponent;
            BBacnetAddress bacnetAddress = bacnetDevice.getAddress();

            this.rsp_networkId = bacnetAddress.getNetworkNumber();
            this.rsp_macAddress = new ByteArray(bacnetAddress.getMacAddress().getBytes());

            this.rsp_deviceInstance = bacnetDevice.getConfig().getDeviceObject().getObjectId().getInstanceNumber();

            // Empty when the device has no BcpParameters child. A child of another type fails the
            // cast and is reported as invalidDeviceHandle.
            this.rsp_modelType = "";

            BBcpSupportBacnetDevice bcpDeviceSupport = (BBcpSupportBacnetDevice)bacnetDevice.get("BcpParameters");
            if (bcpDeviceSupport != null)
            {
                this.rsp_modelType = bcpDeviceSupport.getModelType();
            }
        }
        catch (Exception exc)
        {
            throw new BcpException(BBcpEnumErrorCode.invalidDeviceHandle);
        }

        // Outside the try block, so a failure in the network lookup is not turned into
        // invalidDeviceHandle.
        this.rsp_adapterHandle = (String)BcpDatabaseUtil.getNetworkFromDeviceHandle(this.req_deviceHandle).getHandle();

        this.rsp_fieldBus = this.req_fieldBus;
    }

    public String req_deviceHandle;
    public BBcpEnumServiceFieldBus req_fieldBus;

    public BBcpEnumServiceFieldBus rsp_fieldBus;
    public String rsp_adapterHandle;
    public int rsp_networkId;
    public ByteArray rsp_macAddress;
    public int rsp_deviceInstance;
    public String rsp_modelType;
}
