package com.teltezo.v3.ax.server.util;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BNotification;

/**
 * Notification carrying a connection count and a server identifier, which default to 0 and the
 * empty string.
 */
public class BLoginNotification extends BNotification {
	// <type name="LoginNotification" base="baja:Notification" abstract="false"
	// sealed="false" singleton="false" joinable="false">
	// <property name="nbConnections" type="baja:Integer"/>
	// <property name="serverIdentifier" type="baja:String"/>
	// </type>

	/*
	 * Property "nbConnections"
	 */
	/**
	 * Slot for the <code>nbConnections</code> property.
	 * 
	 * @see #getNbConnections
	 * @see #setNbConnections
	 */
	public static final Property nbConnections = newProperty(0, 0, null);

	/**
	 * Get the <code>nbConnections</code> property.
	 * 
	 * @see #nbConnections
	 */
	public int getNbConnections() {
		// The class places no bound on this value, so it is stored as given, negatives included.
		return getInt(nbConnections);
	}

	/**
	 * Set the <code>nbConnections</code> property.
	 * 
	 * @see #nbConnections
	 */
	public void setNbConnections(int v) {
		setInt(nbConnections, v, null);
	}

	/*
	 * Property "serverIdentifier"
	 */
	/**
	 * Slot for the <code>serverIdentifier</code> property.
	 * 
	 * @see #getServerIdentifier
	 * @see #setServerIdentifier
	 */
	public static final Property serverIdentifier = newProperty(0, "", null);

	/**
	 * Get the <code>serverIdentifier</code> property.
	 * 
	 * @see #serverIdentifier
	 */
	public String getServerIdentifier() {
		return getString(serverIdentifier);
	}

	/**
	 * Set the <code>serverIdentifier</code> property.
	 * 
	 * @see #serverIdentifier
	 */
	public void setServerIdentifier(String v) {
		setString(serverIdentifier, v, null);
	}

	// //////////////////////////////////////////////////////////////////
	// Type
	// //////////////////////////////////////////////////////////////////

	@Override
	public Type getType() {
		// This returns the subclass Type, so receivers can tell a LoginNotification from other
		// notifications.
		return TYPE;
	}

	/**
	 * Loaded once at class initialisation; registration in the module is required.
	 */
	public static final Type TYPE = Sys.loadType(BLoginNotification.class);
}
