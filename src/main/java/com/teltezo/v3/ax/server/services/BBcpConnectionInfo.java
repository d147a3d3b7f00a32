/*
 * Component that describes one client connection: string slots for the address, user, application,
 * authentication type, protocol version and tunnel endpoint, plus login and last-transaction
 * times. It also holds a plain Java reference to the BcpConnection it was built for.
 * BBcpServerConnections reads that reference when the component is removed, to stop the
 * connection's threads. toString builds a one-line label from the slots, and isTunneled checks
 * whether a tunnel address is set.
 */
package com.teltezo.v3.ax.server.services;

import com.teltezo.v3.ax.server.stack.BcpConnection;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBcpConnectionInfo extends BComponent {
    public static final Property inetAddress = newProperty(1, "", null);

    public String getInetAddress() {
        return getString(inetAddress);
    }

    public void setInetAddress(String v) {
        setString(inetAddress, v, null);
    }

    public static final Property userName = newProperty(1, "", null);

    public String getUserName() {
        return getString(userName);
    }

    public void setUserName(String v) {
        setString(userName, v, null);
    }

    public static final Property applicationName = newProperty(1, "", null);

    public String getApplicationName() {
        return getString(applicationName);
    }

    public void setApplicationName(String v) {
        setString(applicationName, v, null);
    }

    public static final Property authenticationType = newProperty(1, "", null);

    public String getAuthenticationType() {
        return getString(authenticationType);
    }

    public void setAuthenticationType(String v) {
        setString(authenticationType, v, null);
    }

    public static final Property protocolVersion = newProperty(1, "", null);

    public String getProtocolVersion() {
        return getString(protocolVersion);
    }

    public void setProtocolVersion(String v) {
        setString(protocolVersion, v, null);
    }

    /**
     * Both time slots start at BAbsTime.DEFAULT until a caller sets them.
     */
    public static final Property loginTime = newProperty(1, BAbsTime.DEFAULT, null);

    public BAbsTime getLoginTime() {
        return (BAbsTime) get(loginTime);
    }

    public void setLoginTime(BAbsTime v) {
        set(loginTime, v, null);
    }

    public static final Property lastTransactionTime = newProperty(1, BAbsTime.DEFAULT, null);

    public BAbsTime getLastTransactionTime() {
        return (BAbsTime) get(lastTransactionTime);
    }

    public void setLastTransactionTime(BAbsTime v) {
        set(lastTransactionTime, v, null);
    }

    public static final Property tunnelAddress = newProperty(1, "", null);

    public String getTunnelAddress() {
        return getString(tunnelAddress);
    }

    public void setTunnelAddress(String v) {
        setString(tunnelAddress, v, null);
    }

    /**
     * The port is kept as a string like the other endpoint fields and defaults to empty.
     */
    public static final Property tunnelPort = newProperty(1, "", null);

    public String getTunnelPort() {
        return getString(tunnelPort);
    }

    public void setTunnelPort(String v) {
        setString(tunnelPort, v, null);
    }

    public static final Type TYPE;

    static Class connectionInfoClass;

    static {
        Class c = connectionInfoClass;
        if (c == null) {
            // The array descriptor's component type is this class, and the result is cached in
            // connectionInfoClass.
            c = loadClass("[Lcom.teltezo.v3.ax.server.services.BBcpConnectionInfo;", false);
            connectionInfoClass = c;
        }
        TYPE = Sys.loadType(c);
    }

    public Type getType() {
        return TYPE;
    }



    /**
     * A plain field, not a slot; it stays null when the no-argument constructor is used.
     */
    private BcpConnection connection = null;
    public BcpConnection getConnection() { return connection; }
    /**
     * Only a non-empty tunnel address marks the connection as tunneled; tunnelPort is not
     * consulted.
     */
    public boolean isTunneled() {
        return getTunnelAddress().length() > 0;
    }

    public String toString(Context cx)
    {
        // Each empty slot drops its separator too; for example application "App", address "h1",
        // user "op" and no tunnel gives "App @ h1 : op", and only the address gives just "h1". The
        // context argument is ignored.
        return (getApplicationName().equals("") ? "" : getApplicationName() + " @ ") + getInetAddress() +
                (getUserName().equals("") ? "" : " : " + getUserName()) +
                (getTunnelAddress().equals("") ? "" : " (tunneled " + getTunnelAddress() + ")");
    }

    /**
     * Built once and shared by every instance.
     */
    private static final BIcon icon = BIcon.make("module://bcsv3/com/teltezo/v3/ax/res/icons/connection.png");
    public BIcon getIcon() {
        return icon;
    }

    // Loads the named class; unless asIs is set, the name is an array descriptor and its component type is returned.
    static Class loadClass(String className, boolean asIs) {
        try {
            Class c = asIs ? Class.forName(className) : Class.forName(className).getComponentType();
            return c;
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Binds the live connection; addNewConnectionInfo creates children this way.
     */
    public BBcpConnectionInfo(BcpConnection connection)
    {
        this.connection = connection;
    }

    /**
     * Leaves connection null.
     */
    public BBcpConnectionInfo() {}
}
