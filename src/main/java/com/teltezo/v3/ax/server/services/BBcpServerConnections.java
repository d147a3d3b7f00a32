/*
 * Container component that holds one BBcpConnectionInfo child per client connection, plus a
 * keep-alive delay and a load manager. Static helpers reach the container through
 * BBcpService.getInstance() and its getServerConnections. They can add a child under a generated
 * "ConnectionN" name, look one up, or remove one by name. When a connection child is removed while
 * the station is running, removed() stops that connection's threads through the BcpConnection
 * reference the child holds. started() removes every connection child present at that point.
 */
package com.teltezo.v3.ax.server.services;

import com.teltezo.v3.ax.server.BcpServerParameters;
import com.teltezo.v3.ax.server.stack.BcpConnection;

import javax.baja.log.Log;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * BBcpServerConnections keeps track of all the client connections that are currently open.
 * 
 */
public class BBcpServerConnections extends BComponent
{
    /**
     * Defaults to 60 seconds; the min facet of 10 seconds sets the lowest value offered when
     * editing.
     */
    public static final Property keepAliveDelay = newProperty(0, BRelTime.makeSeconds(60), BFacets.make("min", BRelTime.makeSeconds(10)));

    public BRelTime getKeepAliveDelay()
    {
        return (BRelTime) get(keepAliveDelay);
    }

    public void setKeepAliveDelay(BRelTime newTime)
    {
        set(keepAliveDelay, newTime, null);
    }

    /**
     * A fresh BLoadManager is the default value of the slot.
     */
    public static final Property loadManager = newProperty(0, new BLoadManager(), null);

    public BLoadManager getLoadManager()
    {
        return (BLoadManager) get(loadManager);
    }

    public void setLoadManager(BLoadManager v)
    {
        set(loadManager, v, null);
    }

    public static final Type TYPE;

    static Class serverConnectionsClass;

    static
    {
        Class c = serverConnectionsClass;
        if (c == null)
        {
            c = loadClass("[Lcom.teltezo.v3.ax.server.services.BBcpServerConnections;", false);
            serverConnectionsClass = c;
        }
        TYPE = Sys.loadType(c);
    }

    public Type getType()
    {
        return TYPE;
    }

    /**
     * Clears all connection children so the list only holds connections added after start.
     */
    public void started()
    {
        Class c = connectionInfoClass;
        if (c == null)
        {
            c = loadClass("[Lcom.teltezo.v3.ax.server.services.BBcpConnectionInfo;", false);
            connectionInfoClass = c;
        }
        BBcpConnectionInfo kids[] = (BBcpConnectionInfo[]) getChildren(c);
        int i = 0;
        // Stops once i reaches the array length, so with no children it returns at once.
        do
        {
            if (i >= kids.length)
                return;
            BBcpConnectionInfo kid = kids[i];
            remove(kid);
            i++;
        } while (true);
    }

    public void stopped() throws Exception
    {
        super.stopped();
    }

    public void stationStarted() throws Exception
    {
        super.stationStarted();
    }

    public void changed(Property p, Context cx)
    {
        super.changed(p, cx);
    }

    public void removed(Property p, BValue removedFrom, Context cx)
    {
        // Without a running station, the removal neither stops threads nor reaches super.removed.
        if (Sys.getStation() == null || !Sys.isStationStarted())
            return;
        // Only connection info children trigger the thread stop; other removed slots go straight
        // to super.
        Type t = p.getType();
        Type t1 = BBcpConnectionInfo.TYPE;
        boolean equals = t.equals(t1);
        if (equals)
        {
            BBcpConnectionInfo connectionInfo = (BBcpConnectionInfo) removedFrom;
            BcpConnection connection = connectionInfo.getConnection();
            connection.stopConnectionThreads(false);
        }
        super.removed(p, removedFrom, cx);
    }

    public static void removeConnectionInfo(String connectionName)
    {
        BBcpService bcpService = BBcpService.getInstance();
        BBcpServerConnections connections = bcpService.getServerConnections();
        try
        {
            // Any exception from remove is discarded and not reported to the caller.
            connections.remove(connectionName);
        }
        catch (Exception e)
        {
        }
    }

    public static BBcpConnectionInfo getConnectionInfo(String connectionName)
    {
        log.trace("getConnectionInfo: " + connectionName);

        BBcpService bcpService = BBcpService.getInstance();
        BBcpServerConnections connections = bcpService.getServerConnections();
        // The cast throws ClassCastException if the named slot holds something other than a
        // connection info.
        return (BBcpConnectionInfo) connections.get(connectionName);
    }

    public static String addNewConnectionInfo(BcpConnection connection)
            throws Exception
    {
        // The name is chosen from the current children before the new child is added under it.
        String connectionName = generateConnectionName();
        BBcpService bcpService = BBcpService.getInstance();
        BBcpServerConnections connections = bcpService.getServerConnections();
        connections.add(connectionName, new BBcpConnectionInfo(connection));
        return connectionName;
    }

    public static String generateConnectionName()
            throws Exception
    {
        String baseName = "Connection";
        BBcpService bcpService = BBcpService.getInstance();
        BBcpServerConnections connections = bcpService.getServerConnections();
        Class c = connectionInfoClass;
        if (c == null)
        {
            c = loadClass("[Lcom.teltezo.v3.ax.server.services.BBcpConnectionInfo;", false);
            connectionInfoClass = c;
        }
        BBcpConnectionInfo connectionInfos[] = (BBcpConnectionInfo[]) connections.getChildren(c);
        // Takes the lowest free number from 1 to 1000. For example, with Connection1 and
        // Connection3 present, Connection1 is taken and Connection2 is returned. Gaps left by
        // removed connections are reused.
        for (int i = 1; i <= 1000; i++)
        {
            String connName = baseName + i;
            boolean nameExists = false;
            for (int j = 0; j < connectionInfos.length; j++)
            {
                // Matches on slot name, which is the name add and remove use.
                if (!connName.equals(connectionInfos[j].getName()))
                    continue;
                nameExists = true;
                break;
            }

            if (nameExists)
                continue;
            log.trace("New connection: " + connName);
            return connName;
        }

        // Reached only when Connection1 through Connection1000 all exist.
        throw new Exception("Could not find unique connection name");
    }

    private final BBcpConnectionInfo[] getConnectionInfos()
    {
        Class c = connectionInfoClass;
        if (c == null)
        {
            c = loadClass("[Lcom.teltezo.v3.ax.server.services.BBcpConnectionInfo;", false);
            connectionInfoClass = c;
        }
        // Returns the current connection children as a typed array.
        return (BBcpConnectionInfo[]) getChildren(c);
    }

    /**
     * The trace messages in getConnectionInfo and generateConnectionName go to this log.
     */
    private static final Log log = Log.getLog("bcsv3.prot");
    private static final BIcon icon = BIcon.make("module://bcsv3/com/teltezo/v3/ax/res/icons/connections.png");

    public BIcon getIcon()
    {
        return icon;
    }

    // Loads the named class; unless asIs is set, the name is an array descriptor and its component type is returned.
    static Class loadClass(String className, boolean asIs)
    {
        try
        {
            Class c = asIs ? Class.forName(className) : Class.forName(className).getComponentType();
            return c;
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static Lexicon lex = BcpServerParameters.lex;
    /**
     * Shared class cache for started, generateConnectionName and getConnectionInfos, filled on
     * first use.
     */
    static Class connectionInfoClass;

}
