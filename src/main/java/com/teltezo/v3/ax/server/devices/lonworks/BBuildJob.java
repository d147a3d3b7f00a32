/*
 * Runs a LonWorks device template against a device as a background job. init must be called first:
 * it stores the template, the device info, the createCps/createNcis/createNvs/createLmos switches,
 * the targets and the mandatoryOnly flag, and run passes them all to the manager's
 * executeTemplateToDevice. On success run resets the device's parameter components, refreshes its
 * NV list, signals buildSuccess and completes the job as success. On any exception it records an
 * error code, signals buildError, completes the job as failed and rethrows. getFieldbusCode
 * reports the recorded code.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import com.teltezo.v3.ax.server.api.database.server.IBcpJob;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonErrorCode;

import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBuildJob
    extends BSimpleJob
     implements IBcpJob
{

    /**
     * Returns the ordinal of resultCode, which stays ok unless run catches an exception.
     */
    public int getFieldbusCode()
    {
        return resultCode.getOrdinal();
    }

    /**
     * Only stores the arguments; run reads these fields, so this must be called before the job
     * runs.
     */
    public void init(LonDeviceTemplateManager manager, 
                     LonDeviceTemplate template, 
                     LonDeviceInfo deviceInfo, 
                     boolean createCps, 
                     boolean createNcis, 
                     boolean createNvs, 
                     boolean createLmos, 
                     BComponent[] targets,
                     boolean mandatoryOnly)
    {

        this.manager = manager;
        this.template = template;
        this.deviceInfo = deviceInfo;
        this.createCps = createCps;
        this.createNcis = createNcis;
        this.createNvs = createNvs;
        this.createLmos = createLmos;
        this.targets = targets;
        this.mandatoryOnly = mandatoryOnly;
    }

    public BBuildJob()
    {
        initDefaults();
    }

    private final void initDefaults()
    {
        // Starting at ok means a job that has not failed reports ok.
        resultCode = BBcpEnumLonErrorCode.ok;
    }

    public void run(Context cx)
        throws Exception
    {
        try
        {
            manager.executeTemplateToDevice(template, deviceInfo, 
                                            createCps, 
                                            createNcis, 
                                            createNvs, 
                                            createLmos, 
                                            targets,
                                            mandatoryOnly);

            BBcpLonworksDevice bcpDevice = (BBcpLonworksDevice)manager.getDevice();
            // These refresh steps run only after executeTemplateToDevice returns normally.
            bcpDevice.getBcpParameters().getComponents().reset();
            bcpDevice.refreshNvList();
            bcpDevice.buildSuccess();
        }
        catch(BcpLonException lex)
        {
            // A BcpLonException carries its own error code, which is kept as the result.
            resultCode = lex.getErorCode();
            ((BBcpLonworksDevice)manager.getDevice()).buildError();
            this.complete(BJobState.failed);
            // The job is marked failed before rethrowing, so the job state and the caller both see
            // the failure.
            throw lex;
        }
        catch(Exception ex)
        {
            ((BBcpLonworksDevice)manager.getDevice()).buildError();    
            // Any other exception is reported as networkError.
            resultCode = BBcpEnumLonErrorCode.networkError;
            this.complete(BJobState.failed);
            throw ex;
        }

        // Reached only when no exception was thrown.
        this.complete(BJobState.success);
    }

    private BBcpEnumLonErrorCode resultCode;
    private LonDeviceTemplateManager manager;
    private LonDeviceTemplate template;
    private LonDeviceInfo deviceInfo;
    private boolean createCps;
    private boolean createNcis;
    private boolean createNvs;
    private boolean createLmos;
    private BComponent[] targets;
    private boolean mandatoryOnly;
    

     public Type getType()
     { 
         return TYPE; 
     }
     public static final Type TYPE = Sys.loadType(BBuildJob.class);
    


}
