package com.teltezo.v3.ax.server.util;

import javax.baja.naming.BOrd;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BNotification;

/**
 * Notification with a message, warning and error flags, a title, a detail text and a log file ord.
 * Each newProperty call fixes the default a getter returns before any set.
 */
public class BBcpNotification extends BNotification {

	/*
	 * <type name="BcpNotification" base=
	 * "baja:Notification" abstract="false" sealed="false"
	 * singleton="false" joinable="false"> <property name="bcpMessage" type="baja:String"/>
	 * </type>
	 */

	/*
	 * Property "bcpMessage"
	 */
	/**
	 * Slot for the <code>bcpMessage</code> property.
	 * 
	 * @see #getBcpMessage
	 * @see #setBcpMessage
	 */
	public static final Property bcpMessage = newProperty(0,
			"",
			null);

	/**
	 * Get the <code>bcpMessage</code> property.
	 * 
	 * @see #bcpMessage
	 */
	public String getBcpMessage() {
		return getString(bcpMessage);
	}

	/**
	 * Set the <code>bcpMessage</code> property.
	 * 
	 * @see #bcpMessage
	 */
	public void setBcpMessage(String v) {
		setString(bcpMessage, v, null);
	}

	// ////////////////////////////////////////////////////////////////////////////
	// Auxiliary Logfiles Ord (in case of V3)
	// ////////////////////////////////////////////////////////////////////////////

	/*
	 * Property "isV3"
	 */
	/**
	 * Slot for the <code>isV3</code> property.
	 * 
	 * @see #getIsV3
	 * @see #setIsV3
	 */
	public static final Property isV3 = newProperty(0, false, null);

	/**
	 * Get the <code>isV3</code> property.
	 * 
	 * @see #isV3
	 */
	public boolean getIsV3() {
		// isV3 and logFileOrd are set independently. logFileOrd stays BOrd.DEFAULT until set,
		// whatever isV3 holds.
		return getBoolean(isV3);
	}

	/**
	 * Set the <code>isV3</code> property.
	 * 
	 * @see #isV3
	 */
	public void setIsV3(boolean v) {
		setBoolean(isV3, v, null);
	}

	/*
	 * Property "logFileOrd"
	 */
	/**
	 * Slot for the <code>logFileOrd</code> property.
	 * 
	 * @see #getLogFileOrd
	 * @see #setLogFileOrd
	 */
	public static final Property logFileOrd = newProperty(
			0,
			BOrd.DEFAULT,
			null);

	/**
	 * Get the <code>logFileOrd</code> property.
	 * 
	 * @see #logFileOrd
	 */
	public BOrd getLogFileOrd() {
		// The cast holds because the slot's default is a BOrd and setLogFileOrd accepts only BOrd.
		return (BOrd) get(logFileOrd);
	}

	/**
	 * Set the <code>logFileOrd</code> property.
	 * 
	 * @see #logFileOrd
	 */
	public void setLogFileOrd(BOrd v) {
		set(logFileOrd, v, null);
	}

	// ////////////////////////////////////////////////////////////////////////////
	// Warning
	// ////////////////////////////////////////////////////////////////////////////

	/*
	 * Property "warning"
	 */
	/**
	 * Slot for the <code>warning</code> property.
	 * 
	 * @see #getWarning
	 * @see #setWarning
	 */
	public static final Property warning = newProperty(0, false, null);

	/**
	 * Get the <code>warning</code> property.
	 * 
	 * @see #warning
	 */
	public boolean getWarning() {
		// warning and error are separate flags. Both default to false and both may be true at
		// once.
		return getBoolean(warning);
	}

	/**
	 * Set the <code>warning</code> property.
	 * 
	 * @see #warning
	 */
	public void setWarning(boolean v) {
		setBoolean(warning, v, null);
	}

	// ////////////////////////////////////////////////////////////////////////////
	// Error
	// ////////////////////////////////////////////////////////////////////////////

	/*
	 * Property "error"
	 */
	/**
	 * Slot for the <code>error</code> property.
	 * 
	 * @see #getError
	 * @see #setError
	 */
	public static final Property error = newProperty(0, false, null);

	/**
	 * Get the <code>error</code> property.
	 * 
	 * @see #error
	 */
	public boolean getError() {
		return getBoolean(error);
	}

	/**
	 * Set the <code>error</code> property.
	 * 
	 * @see #error
	 */
	public void setError(boolean v) {
		setBoolean(error, v, null);
	}

	// ////////////////////////////////////////////////////////////////////////////
	// Detailled Message
	// ////////////////////////////////////////////////////////////////////////////

	/*
	 * Property "detailMessage"
	 */
	/**
	 * Slot for the <code>detailMessage</code> property.
	 * 
	 * @see #getDetailMessage
	 * @see #setDetailMessage
	 */
	public static final Property detailMessage = newProperty(0, "", null);

	/**
	 * Get the <code>detailMessage</code> property.
	 * 
	 * @see #detailMessage
	 */
	public String getDetailMessage() {
		// detailMessage and title both default to the empty string until set.
		return getString(detailMessage);
	}

	/**
	 * Set the <code>detailMessage</code> property.
	 * 
	 * @see #detailMessage
	 */
	public void setDetailMessage(String v) {
		setString(detailMessage, v, null);
	}

	// ////////////////////////////////////////////////////////////////////////////
	// Title
	// ////////////////////////////////////////////////////////////////////////////

	/*
	 * Property "title"
	 */
	/**
	 * Slot for the <code>title</code> property.
	 * 
	 * @see #getTitle
	 * @see #setTitle
	 */
	public static final Property title = newProperty(0, "", null);

	/**
	 * Get the <code>title</code> property.
	 * 
	 * @see #title
	 */
	public String getTitle() {
		return getString(title);
	}

	/**
	 * Set the <code>title</code> property.
	 * 
	 * @see #title
	 */
	public void setTitle(String v) {
		setString(title, v, null);
	}

	// //////////////////////////////////////////////////////////////////
	// Type
	// //////////////////////////////////////////////////////////////////

	@Override
	public Type getType() {
		// This returns this class's own Type, so instances are seen as BcpNotification and not as
		// a plain Notification.
		return TYPE;
	}

	/**
	 * Loaded once at class initialisation. The class must be registered as a type in its module
	 * for loadType to succeed.
	 */
	public static final Type TYPE = Sys.loadType(BBcpNotification.class);
}
