/*
 * A BACnet point folder that reports its own registered type and, in its agent list, replaces the
 * stock BACnet point manager view with the bcsv3 point manager.
 */
package com.teltezo.v3.ax.server.devices.bacnet;

import javax.baja.agent.AgentList;
import javax.baja.bacnet.point.BBacnetPointFolder;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBcpBacnetPointFolder
        extends BBacnetPointFolder {
    /*- begin-jenkins-preserve /devices/bcsv3/BBcpBacnetPointFolder.java -*/
    /*- end-jenkins-preserve -*/

    /* <editor-fold defaultstate="collapsed" desc="Generated Code"> */
    //region Type
    @Override
    public Type getType() {
        return TYPE;
    }

    @Override
    public AgentList getAgents(Context c) {
        AgentList agents = super.getAgents(c);
        // Removing the stock manager first leaves only the bcsv3 manager among the two.
        agents.remove("bacnet:BacnetPointManager");
        agents.add("bcsv3:BcpBacnetPointManager");
        return agents;
    }

    /**
     * getType returns this type, loaded once when the class loads.
     */
    public static final Type TYPE = Sys.loadType(BBcpBacnetPointFolder.class);
    //endregion Type

    /* </editor-fold> */

}
