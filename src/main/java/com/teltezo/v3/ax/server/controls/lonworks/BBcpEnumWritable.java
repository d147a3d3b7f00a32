/*
 * Enum writable point that keeps its normal control behavior but sends user actions and lifecycle
 * events through the BInternalPointSupport in its support slot. Set, override and auto first check
 * that the support's mapping is valid. They then run the base action and notify the support, and
 * any exception is caught and logged. The output comes only from in8, or from fallback when in8 is
 * null. Debug features named through BcpDatabaseUtil can skip change handling, extension execution
 * or the output computation.
 */
package com.teltezo.v3.ax.server.controls.lonworks;

import com.teltezo.v3.ax.server.util.BcpDatabaseUtil;

import javax.baja.control.BEnumWritable;
import javax.baja.control.enums.BPriorityLevel;
import javax.baja.control.util.BEnumOverride;
import javax.baja.log.Log;
import javax.baja.lonworks.proxy.BLonProxyExt;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBcpEnumWritable
    extends BEnumWritable
    implements IInternalPointProxy
{

    //////////////////////////////////////////////////////////////////////////
    // selectType
    //////////////////////////////////////////////////////////////////////////
    
    public static final Property selectType = newProperty(0, BDynamicEnum.DEFAULT, null);

    public BDynamicEnum getSelectType() { return (BDynamicEnum)get(selectType); }
    public void setSelectType(BDynamicEnum v) { set(selectType, v, null); }

    //////////////////////////////////////////////////////////////////////////
    // selectIndex
    //////////////////////////////////////////////////////////////////////////
    
    public static final Property selectIndex = newProperty(0, -1, null);
    
    public int getSelectIndex() { return getInt(selectIndex); }
    public void setSelectIndex(int v) { setInt(selectIndex, v, null); }

    //////////////////////////////////////////////////////////////////////////
    // support
    //////////////////////////////////////////////////////////////////////////
    
    public static final Property support = newProperty(0, new BInternalPointSupport(), null);
    
    /**
     * Every delegated call goes through this child; setSupport replaces it without calling init on
     * the new instance.
     */
    public BInternalPointSupport getSupport() { return (BInternalPointSupport)get(support); }
    public void setSupport(BInternalPointSupport v) { set(BBcpEnumWritable.support, v, null); }
    
    //////////////////////////////////////////////////////////////////////////
    // readPoint
    //////////////////////////////////////////////////////////////////////////
    
    public static final Action readPoint = newAction(256, null);
    
    public void readPoint() { invoke(readPoint, null, null); }
    
//////////////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////////////

public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(com.teltezo.v3.ax.server.controls.lonworks.BBcpEnumWritable.class);

///////////////////////////////////////////////////////////////////////////
// BInternalPointSupport
///////////////////////////////////////////////////////////////////////////

	public BBcpEnumWritable() {
		super();
		
		// Called during construction, when selectType and selectIndex are still at their declared
		// defaults, so the support gets the default enum's ordinal and -1.
		getSupport().init(getSelectType().getOrdinal(), getSelectIndex());
	}
	
	@Override
	public void started() {
		log.trace("Started:" + getName());
	}

    /**
     * Parent legality is decided entirely by the support instead of the base rule.
     */
    public boolean isParentLegal(BComponent c) { return getSupport().executeIsParentLegal(c); }
	@Override
	public BIcon getIcon() {
		return icon;
	}
	
	@Override
	public void subscribed() {
		log.trace("Subscribed:" + getName());
		super.subscribed();
		// The support is notified only after the base subscription handling has run.
		getSupport().executeSubscribed();
	}
	
	@Override
	public void unsubscribed() {
		log.trace("Unsubscribed:" + getName());
		super.unsubscribed();
	}
	
	/**
	 * skipProxyChanged bypasses both the support and the base class; skipProxyChanged1 lets the
	 * support see the change but skips the base handling.
	 */
	@Override
	public void changed(Property property, Context context) {
		if (BcpDatabaseUtil.isDebugFeatureActive("skipProxyChanged")) {
			return;
		}
		
		getSupport().executeChanged(property, context);
		
		if (BcpDatabaseUtil.isDebugFeatureActive("skipProxyChanged1")) {
			return;
		}
		
		super.changed(property, context);
	}
	
	@Override
	public void executeExtensions(BStatusValue out, Context cx) {
		if (BcpDatabaseUtil.isDebugFeatureActive("skipProxyExtensions")) {
			return;
		}
		
		super.executeExtensions(out, cx);
	}
	
	/**
	 * The base priority logic is not called, so only in8 and fallback can drive the output; if
	 * both are null the output keeps its previous value and status.
	 */
	@Override
	public void onExecute(BStatusValue value, Context cx) {
		if (BcpDatabaseUtil.isDebugFeatureActive("skipProxyExecute")) {
			return;
		}
		
		log.trace("onExecute:" + getName());
		
		// in8 wins as overridden level 8; otherwise the fallback value applies
		BStatusEnum out = (BStatusEnum)value;
		if(!getIn8().getStatus().isNull()) {
			out.setValue(getIn8().getValue());
			// Example: in8 status bits 0x00 become 0x20, and the active level is reported as 8.
			out.setStatus(BStatus.make(getIn8().getStatus().getBits() | 0x20));
			out.setStatus("activeLevel", BDynamicEnum.make(BPriorityLevel.make(8)));
		}
		else if(!getFallback().getStatus().isNull()) {
			out.setValue(getFallback().getValue());
			// Clears that bit for the fallback case, so bits 0x20 become 0x00, with the active
			// level reported as fallback.
			out.setStatus(BStatus.make(getFallback().getStatus().getBits() & ~0x20));
			out.setStatus("activeLevel", BDynamicEnum.make(BPriorityLevel.fallback));
		}
	}

    /**
     * One action covers every enum override; it is refused when the mapping is invalid or isNci is
     * true, and otherwise the support is notified after the base override has applied.
     */
    public void doOverride(BEnumOverride override) {
    	try {
	    	if (!getSupport().isMappingValid()) {
	    		return;
	    	}
	    	
	    	if (getSupport().isNci()) {
	    		log.trace("Override is not supported on constant.");
	    		return;
	    	}
	    	
	    	super.doOverride(override);
	    	
	    	getSupport().executeOverride();
    	} catch(Exception e) {
    		// The exception is logged with its stack trace and does not reach the action caller.
    		log.trace("doOverride exception:" + e.getMessage());
    		e.printStackTrace();
    	}
    }
    
    /**
     * Uses -1 for id and subId; execute_doAuto is public for callers that pass their own values.
     */
    public void doAuto() {
    	execute_doAuto(-1, -1);
    }
    
    /**
     * Only an invalid mapping blocks a set; isNci is not checked here, unlike override.
     */
    public void doSet(BDynamicEnum value) {
    	log.trace("doSet called");
    	try {
	    	if (!getSupport().isMappingValid()) {
	    		return;
	    	}
	    	
	    	log.trace("Setting value:" + value);
	    	super.doSet(value);
	    	
	    	log.trace("Done");
    	
	    	getSupport().executeSet();
    	} catch(Exception e) {
    		log.trace("doSet exception:" + e.getMessage());
    		e.printStackTrace();
    	}
    }
    
    /**
     * The given value is ignored and the base emergency handling never runs.
     */
    public void doEmergencyOverride(BDynamicEnum sv) {
    	log.trace("Trapped doEmergencyOverride");
    }
    
    public void doEmergencyAuto() {
    	log.trace("Trapped doEmergencyAuto");
    }

    /**
     * Facets supplied by the support win; a null from it falls back to the base facets.
     */
    @Override
    public BFacets getSlotFacets(Slot slot) {
    	BFacets ret = getSupport().executeGetSlotFacets(slot);
    	
    	if(ret == null) {
    		ret = super.getSlotFacets(slot);
    	}
    	
    	return ret;
    }

	/**
	 * Same guard, base action, then notify order as the other actions, but an exception is logged
	 * without a stack trace.
	 */
	public void execute_doAuto(int id, int subId) {
		try {
	    	if (!getSupport().isMappingValid()) {
	    		return;
	    	}
	    	
	    	super.doAuto();
	    	
	    	getSupport().executeAuto(id, subId);
		} catch(Exception e) {
    		log.trace("doAuto exception:" + e.getMessage());
    	}
	}

	/**
	 * Requires the proxy extension to be a BLonProxyExt, since the cast throws otherwise; the read
	 * targets that extension's target component.
	 */
	public void doReadPoint() {
    	getSupport().executeReadPoint(((BLonProxyExt )(getProxyExt())).getTargetComp());
	}

	/**
	 * These give IInternalPointProxy callers in8 and fallback as generic status values.
	 */
	public BStatusValue getIn8Value() {
		return getIn8();
	}

	public BStatusValue getDefaultValue() {
		return getFallback();
	}

//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////

	private final static BIcon icon = BIcon.make("module://bcsv3/com/teltezo/v3/ax/res/icons/enumPoint.png");
	/**
	 * Shares its log name with the boolean writable point.
	 */
	protected final static Log log  = Log.getLog("bcsv3.controls");
}
