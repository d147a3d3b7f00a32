package com.teltezo.v3.ax.server.services;

import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBcpWizardSettings extends BComponent {
	//
	// Property "defaultNumericPointPrecision"
	//

	/**
	 * Slot for the {@code defaultNumericPointPrecision} property.
	 * @see #getDefaultNumericPointPrecision
	 */
	public static final Property defaultNumericPointPrecision = newProperty(0, 1, null);

	/**
	 * Get the {@code defaultNumericPointPrecision} property.
	 * @see #defaultNumericPointPrecision
	 */
	public int getDefaultNumericPointPrecision() { return getInt(defaultNumericPointPrecision); }

	/**
	 * Set the {@code defaultNumericPointPrecision} property.
	 * @see #defaultNumericPointPrecision
	 */
	public void setDefaultNumericPointPrecision(int v) { setInt(defaultNumericPointPrecision, v, null); }

	//
	// Property "createProxyPointDescription"
	//

	/**
	 * Slot for the {@code createProxyPointDescription} property.
	 * @see #getCreateProxyPointDescription
	 */
	public static final Property createProxyPointDescription = newProperty(0, true, null);

	/**
	 * Get the {@code createProxyPointDescription} property.
	 * @see #createProxyPointDescription
	 */
	public boolean getCreateProxyPointDescription() { return getBoolean(createProxyPointDescription); }

	/**
	 * Set the {@code createProxyPointDescription} property.
	 * @see #createProxyPointDescription
	 */
	public void setCreateProxyPointDescription(boolean v) { setBoolean(createProxyPointDescription, v, null); }

	//
	// Type
	//

	/**
	 * The default {@link Type} for this object.
	 */
	public static final Type TYPE = Sys.loadType(BBcpWizardSettings.class);

	@Override
	public Type getType() { return TYPE; }

	/*
	 * Icon
	 */
	private static final BIcon icon = BIcon.make("module://bcsv3/com/teltezo/v3/ax/res/icons/app.png");
	public BIcon getIcon() { return icon; }
}
