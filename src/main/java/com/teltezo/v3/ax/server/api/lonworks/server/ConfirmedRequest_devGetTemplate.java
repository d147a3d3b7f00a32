/*
 * Returns a device template as an encoded string together with a model name. With the fromDevice
 * type, the template is built from the device itself. Its name comes from the device's XML file
 * name or, failing that, from its stored model. Any other type reads a template from file and
 * returns an empty name.
 */
package com.teltezo.v3.ax.server.api.lonworks.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpSupportLonworksDevice;
import com.teltezo.v3.ax.server.devices.lonworks.LonDeviceTemplateManager;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonworksTemplateTypes;
import com.teltezo.v3.ax.server.util.BcpLonworksUtil;

import javax.baja.lonworks.BDynamicDevice;
import javax.baja.lonworks.BLonDevice;

public class ConfirmedRequest_devGetTemplate extends BcpTransactionServerLonworksConfirmedDevice
{
    //REQUEST_BEGIN
    public BBcpEnumLonworksTemplateTypes req_templateType;
    //REQUEST_END

    //RESPONSE_BEGIN
    public String rsp_deviceTemplate;
    public String rsp_name;
    //RESPONSE_END

    public void initResponseFields() {
        initClassResponseFields();
    }

    public void process() throws BcpException, BcpLonException
    {
        BLonDevice device;
        device = BcpLonworksUtil.getLonDeviceFromHandle(req_deviceHandle);
        LonDeviceTemplateManager templateManager = new LonDeviceTemplateManager(device);

        if (req_templateType.equals(BBcpEnumLonworksTemplateTypes.fromDevice))
        {
            rsp_deviceTemplate = templateManager.deviceToTemplate().encodeToString();
            rsp_name = "";

            if (log.isTraceOn())
            {
                // Builds the template a second time only to save it to template.zip, and only when
                // tracing is on.
                templateManager.deviceToTemplate().saveToFile("template.zip");
            }

            // Extract model from the xml file name.
            try
            {
                String xmlFileName = ((BDynamicDevice)device).getXmlFile().toString();
                // Takes the text between the last '/' and the last '.', so a path ending in
                // /lib/Model.xml gives Model. If the device is not a BDynamicDevice or the name
                // has no '.', the exception is dropped and the name stays empty.
                rsp_name = xmlFileName.substring(xmlFileName.lastIndexOf('/') + 1, xmlFileName.lastIndexOf('.'));
            }
            catch (Exception e) {
            }

            // Fall back to the model from the device parameters.
            if (rsp_name.equals(""))
            {
                BBcpSupportLonworksDevice paramDevice = BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(device);
                // The name is left empty when the device has no BCP parameter object.
                if (paramDevice != null)
                {
                    rsp_name = paramDevice.getModel();
                }
            }
        }
        else
        {
            rsp_deviceTemplate = templateManager.readTemplateFromFile().encodeToString();
            rsp_name = "";
        }

        log.trace("- Device Template\n" + rsp_deviceTemplate);
    }
}
