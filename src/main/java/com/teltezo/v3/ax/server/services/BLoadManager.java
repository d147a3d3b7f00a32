package com.teltezo.v3.ax.server.services;

import com.teltezo.v3.ax.server.ui.BBcpNotification;
import com.tridium.platform.BSystemPlatformService;

import javax.baja.log.Log;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.Lexicon;

public class BLoadManager extends BComponent {
	//
	// Property "enable"
	//

	/**
	 * Slot for the {@code enable} property.
	 * @see #getEnable
	 */
	public static final Property enable = newProperty(0, true, null);

	/**
	 * Get the {@code enable} property.
	 * @see #enable
	 */
	public boolean getEnable() { return getBoolean(enable); }

	/**
	 * Set the {@code enable} property.
	 * @see #enable
	 */
	public void setEnable(boolean v) { setBoolean(enable, v, null); }

	//
	// Property "fullLoadDelay"
	//

	/**
	 * Slot for the {@code fullLoadDelay} property.
	 * @see #getFullLoadDelay
	 */
	public static final Property fullLoadDelay = newProperty(0, BRelTime.makeSeconds(40), BFacets.make("units", BUnit.getUnit("second"), "min", BRelTime.makeSeconds(0)));

	/**
	 * Get the {@code fullLoadDelay} property.
	 * @see #fullLoadDelay
	 */
	public BRelTime getFullLoadDelay() { return (BRelTime)get(fullLoadDelay); }

	/**
	 * Set the {@code fullLoadDelay} property.
	 * @see #fullLoadDelay
	 */
	public void setFullLoadDelay(BRelTime v) { set(fullLoadDelay, v, null); }

	//
	// Property "fullLoadThreshold"
	//

	/**
	 * Slot for the {@code fullLoadThreshold} property.
	 * @see #getFullLoadThreshold
	 */
	public static final Property fullLoadThreshold = newProperty(0, 100, BFacets.make("units", BUnit.getUnit("percent"), "min", BDouble.make(0.0), "max", BDouble.make(100.0)));

	/**
	 * Get the {@code fullLoadThreshold} property.
	 * @see #fullLoadThreshold
	 */
	public int getFullLoadThreshold() { return getInt(fullLoadThreshold); }

	/**
	 * Set the {@code fullLoadThreshold} property.
	 * @see #fullLoadThreshold
	 */
	public void setFullLoadThreshold(int v) { setInt(fullLoadThreshold, v, null); }

	//
	// Property "currentOverload"
	//

	/**
	 * Slot for the {@code currentOverload} property.
	 * @see #getCurrentOverload
	 */
	public static final Property currentOverload = newProperty(7, false, null);

	/**
	 * Get the {@code currentOverload} property.
	 * @see #currentOverload
	 */
	public boolean getCurrentOverload() { return getBoolean(currentOverload); }

	/**
	 * Set the {@code currentOverload} property.
	 * @see #currentOverload
	 */
	public void setCurrentOverload(boolean v) { setBoolean(currentOverload, v, null); }

	//
	// Property "detectedOverload"
	//

	/**
	 * Slot for the {@code detectedOverload} property.
	 * @see #getDetectedOverload
	 */
	public static final Property detectedOverload = newProperty(3, false, null);

	/**
	 * Get the {@code detectedOverload} property.
	 * @see #detectedOverload
	 */
	public boolean getDetectedOverload() { return getBoolean(detectedOverload); }

	/**
	 * Set the {@code detectedOverload} property.
	 * @see #detectedOverload
	 */
	public void setDetectedOverload(boolean v) { setBoolean(detectedOverload, v, null); }

	//
	// Action "reset"
	//

	/**
	 * Slot for the {@code reset} action.
	 * @see #reset()
	 */
	public static final Action reset = newAction(0, null);

	/**
	 * Invoke the {@code reset} action.
	 * @see #reset
	 */
	public void reset() { invoke(reset, null, null); }

	//
	// Action "update"
	//

	/**
	 * Slot for the {@code update} action.
	 * @see #update()
	 */
	public static final Action update = newAction(4, null);

	/**
	 * Invoke the {@code update} action.
	 * @see #update
	 */
	public void update() { invoke(update, null, null); }

	//
	// Type
	//

	/**
	 * The default {@link Type} for this object.
	 */
	public static final Type TYPE = Sys.loadType(BLoadManager.class);
	protected static final Log log = Log.getLog("bcsv3.prot");
	static Lexicon lex = Lexicon.make("bcsv3");

	@Override
	public Type getType() { return TYPE; }

	public void atSteadyState() throws Exception {
		super.atSteadyState();
		executeReset(true);
	}

	public void changed(Property property, Context context) {
		super.changed(property, context);
		if (property == enable)
			executeReset(true);
	}

	public void doReset() {
		executeReset(true);
	}

	public void doUpdate() {
		isCpuOverload(false);
	}

	public boolean isCpuOverload(boolean justDetected) {
		log.trace("LoadManager (isCpuOverload)");
		if (!getEnable())
			return false;
		int cpuUsage = getCpuUsage();
		if (cpuUsage >= getFullLoadThreshold()) {
			if (cpuFullLoadEnd == 0L) {
				cpuFullLoadEnd = System.currentTimeMillis() + getFullLoadDelay().getMillis();
				log.trace("Start timer for high load condition");
			}
			if (!getCurrentOverload() && System.currentTimeMillis() >= cpuFullLoadEnd) {
				log.trace("High load condition entered");
				setCurrentOverload(true);
				if (!getDetectedOverload())
					notifyOverLoad();
				setDetectedOverload(true);
			}
		} else {
			log.trace("Normal load condition");
			executeReset(false);
		}
		if (justDetected)
			return getDetectedOverload();
		else
			return getCurrentOverload();
	}

	private final void notifyOverLoad() {
		BBcpNotification not = new BBcpNotification();
		not.setBcpMessage(lex.get("wizards.lowcpu"));
		not.setDetailMessage(lex.get("wizards.lowcpudetail"));
		not.setWarning(false);
		not.setError(true);
		not.setTitle(lex.get("wizards.loadmanager"));
		not.setIsV3(true);
		not.raise(true);
	}

	public int getCpuUsage() {
		int cpu = getService().getCurrentCpuUsage();
		log.trace(new StringBuffer().append("Cpu: ").append(cpu).append('%').toString());
		return cpu;
	}

	private final BSystemPlatformService getService() {
		if (service == null)
			service = (BSystemPlatformService)Sys.getService(BSystemPlatformService.TYPE);
		return service;
	}

	public void executeReset(boolean full) {
		cpuFullLoadEnd = 0L;
		setCurrentOverload(false);
		if (full)
			setDetectedOverload(false);
	}

	private BSystemPlatformService service;
	private long cpuFullLoadEnd;
}
