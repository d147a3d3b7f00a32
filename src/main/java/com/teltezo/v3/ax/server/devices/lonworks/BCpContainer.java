/*
 * A LonWorks object folder that may sit under a network variable, a BBcpNetworkConfig, a
 * BBcpLonworksDevice or a BBcpLonObject, and that offers an upload action. Calling upload
 * dispatches the action, and doUpload runs checkState and checkUpload before it submits a
 * BBcpUploadJob for this container.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import javax.baja.lonworks.BLonObjectFolder;
import javax.baja.lonworks.BNetworkVariable;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;


public class BCpContainer
    extends BLonObjectFolder
{

    public void checkState()
    {
        getLonDevice().checkState();
    }

    public boolean isParentLegal(BComponent p)
    {
        // Parents of the four listed types are accepted directly. Any other parent falls back to
        // the folder's own rule.
        if (p.getType().is(BNetworkVariable.TYPE) || 
            p.getType().is(BBcpNetworkConfig.TYPE) ||
            p.getType().is(BBcpLonworksDevice.TYPE) ||
            p.getType().is(BBcpLonObject.TYPE))
        {
            return true;
        }
        else
        {
            return super.isParentLegal(p);
        }
    }

    public BCpContainer()
    {
    }

    public static final Action upload = newAction(0, 
                                                  new BBcpUploadParameters(), 
                                                  null); 

    public void upload(BBcpUploadParameters parameter)
    {
        invoke(upload, parameter, null);
    }

    public void doUpload(BBcpUploadParameters parameter)
    {
        checkState();
        checkUpload();
        // The job is created and submitted only after both checks have returned.
        new BBcpUploadJob(this, parameter, null).submit(null);
    }


     public Type getType()
     { 
         return TYPE; 
     }
     public static final Type TYPE = Sys.loadType(BCpContainer.class);
}
