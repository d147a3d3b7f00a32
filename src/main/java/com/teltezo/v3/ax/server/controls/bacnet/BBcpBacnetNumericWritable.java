package com.teltezo.v3.ax.server.controls.bacnet;

import javax.baja.control.BNumericWritable;
import javax.baja.control.util.BNumericOverride;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.BNumber;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBcpBacnetNumericWritable extends the BNumericWritable class
 * by adding functionality in changed() and started() methods to 
 * create BacnetNumericProxyExt object if necessary and to handle 
 * priority override functionality.
 *
 */

public class BBcpBacnetNumericWritable extends BNumericWritable {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBcpBacnetNumericWritable.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    /**
     * Called after the component has been initialized
     *
     */
    public void started() throws Exception {
        super.started();
        // super.started() runs first. createProxy only replaces a BNullProxyExt, so a proxy
        // extension the point already has is kept.
        BcpWritableSupport.createProxy(this);
    }	

    /**
     * Called after the station has reached steady state
     *
     */
    public void atSteadyState() {
	    // Passing null for both links makes the sync flag be recomputed from the point's current
	    // links alone.
	    BcpWritableSupport.refreshProxySyncFlag(this, null, null);
    }

    /**
     * Called after any property on the component has changed on the component
     *
     */
    public void changed(Property prop, Context cx) {
        super.changed(prop, cx);
        
        // Input changes are only acted on in a running station past steady state, so value changes
        // made while the station loads do not trigger proxy writes.
        if(Sys.getStation() != null && Sys.atSteadyState() && this.isRunning()) {
            BcpWritableSupport.executeChanged(this, prop, cx);
        }
    }	

    /**
     * Called after any new property has been added to the component
     *
     */
    public void added(Property prop, Context cx) {
        super.added(prop, cx);
        
        // Only link slots affect the sync flag. The new link is passed so an excluded link sets
        // the flag at once.
        if(Sys.getStation() != null && Sys.atSteadyState() && prop.getType().is(BLink.TYPE)) {
        	BcpWritableSupport.refreshProxySyncFlag(this, (BLink)this.get(prop), null);
        }
	}

    /**
     * Called after any property has been removed from the component
     *
     */
	public void removed(Property prop, BValue oldValue, Context cx) {
        super.removed(prop, oldValue, cx);

        if(Sys.getStation() != null && Sys.atSteadyState() && prop.getType().is(BLink.TYPE)) {
        	// The removed link is passed so links targeting the same slot are not counted as still
        	// present.
        	BcpWritableSupport.refreshProxySyncFlag(this, null, (BLink)oldValue);
        }
    }

    /**
     * Overrides BNumericWritable.doEmergencyOverride to mark a write as pending
     * when sync is enabled
     * 
     * @param value
     *      The override value
     *
     */
    public void doEmergencyOverride(BDouble value) {
    	// getProxyExt() must implement IBcpBacnetProxyExt, as set up by createProxy; any other
    	// extension makes this cast throw ClassCastException.
    	BcpWritableExtSupport support = ((IBcpBacnetProxyExt)getProxyExt()).getSupport();
    	if (support.isSyncEnabled()) {    		
	        // The min write time condition is suspended before taking the lock. The pending flag
	        // and the override are then applied under the same monitor as onExecute, so an execute
	        // cannot run between them.
	        support.suspendMinWriteTimeCond();
	        synchronized(support) {
	            support.setWritePending(true);
	            super.doEmergencyOverride(value);    	        
	        }
    	} else {
    		super.doEmergencyOverride(value);
    	}
    }

    /**
     * Overrides BNumericWritable.doEmergencyAuto to mark a write as pending
     * when sync is enabled
     *
     */
    public void doEmergencyAuto() {    
    	// Same locking pattern as doEmergencyOverride.
    	BcpWritableExtSupport support = ((IBcpBacnetProxyExt)getProxyExt()).getSupport();
    	if (support.isSyncEnabled()) {
    		support.suspendMinWriteTimeCond();
    		synchronized(support) {
    			support.setWritePending(true);
    			super.doEmergencyAuto();
    		}
    	} else {
    		super.doEmergencyAuto();
    	}
    }

    /**
     * Overrides BNumericWritable.doOverride to mark a write as pending
     * when sync is enabled
     * 
     * @param overrideDuration
     *      The override value and duration
     *
     */
    public void doOverride(BNumericOverride overrideDuration) {
    	// Same locking pattern as doEmergencyOverride.
    	BcpWritableExtSupport support = ((IBcpBacnetProxyExt)getProxyExt()).getSupport();
    	if (support.isSyncEnabled()) {    		
	        support.suspendMinWriteTimeCond();
	        synchronized(support) {
	            support.setWritePending(true);
	            super.doOverride(overrideDuration);
	        }
    	} else {
    		super.doOverride(overrideDuration);
    	}
    }

    /**
     * Overrides BNumericWritable.doAuto to mark a write as pending
     * when sync is enabled
     *
     */
    public void doAuto() {
    	// Same locking pattern as doEmergencyOverride.
    	BcpWritableExtSupport support = ((IBcpBacnetProxyExt)getProxyExt()).getSupport();
    	if (support.isSyncEnabled()) {
    		support.suspendMinWriteTimeCond();
    		synchronized(support) {
    			support.setWritePending(true);
    			super.doAuto();
    		}
    	} else {
    		super.doAuto();
    	}
    }

    /**
     * Overrides BNumericWritable.doSet to mark a write as pending when sync
     * is enabled; under a REST device the value is written to in16
     * 
     * @param value
     *      the value to set
     *
     */
    public void doSet(BDouble value) {
    	BcpWritableExtSupport support = ((IBcpBacnetProxyExt)getProxyExt()).getSupport();
    	if (support.isSyncEnabled()) {
            support.suspendMinWriteTimeCond();
            synchronized(support) {
                support.setWritePending(true);
                // Under a REST device a set goes into in16 rather than through the normal set
                // path, whether or not sync is enabled.
                if (BcpWritableSupport.isRestParentDevice(this))
                	BcpWritableSupport.setIn16(this, value);
                else
                	super.doSet(value);
            }
    	} else {
            if (BcpWritableSupport.isRestParentDevice(this))
            	BcpWritableSupport.setIn16(this, value);
            else
            	super.doSet(value); 
    	}
    }

    /**
     * Overrides BControlPoint.onExecute to limit to 1 thread at a time when sync
     * is enabled
     * 
     * @param pointValue
     *      The value being executed
     * @param cx
     *      The context object
     *
     */
    public void onExecute(BStatusValue pointValue, Context cx) {
    	BcpWritableExtSupport support = ((IBcpBacnetProxyExt)getProxyExt()).getSupport();
    	if (support.isSyncEnabled()) {
	    	// Serialized on the support object, the same monitor the action overrides hold while
	    	// they mark a write pending.
	    	synchronized(support) {
	    		super.onExecute(pointValue, cx);
	    	}
	    }
        else
        	super.onExecute(pointValue, cx);	   
    }  
    
    /**
     * Returns the default value offered for an action.
     */
    public BValue getActionParameterDefault(Action action) {
    	// under a REST device the set action defaults to in16, clamped to the min/max facets
    	if(BcpWritableSupport.isRestParentDevice(this) && action == set) {    	
        	// Assumes the value of in16 is a BNumber.
        	BNumber in16 = (BNumber)getIn16().getValueValue();
        	double min = Double.NEGATIVE_INFINITY;
        	double max = Double.POSITIVE_INFINITY;
        	double current = in16.getDouble();
			
        	BFacets f = getFacets();
			BNumber minf = (BNumber)f.getFacet("min");
			if(minf != null) 
				min = minf.getDouble();
			BNumber maxf = (BNumber)f.getFacet("max");
			if(maxf != null) 
				max = maxf.getDouble();
			// Only the offered default is clamped and in16 itself is unchanged. A missing facet
			// leaves that side unbounded. With min 0 and max 100, in16 -5 gives 0, 150 gives 100
			// and 50 stays 50.
			if ((minf != null) && (current < min)) 
				in16 = BDouble.make(min);
			else if ((maxf != null) && (current > max)) 
				in16 = BDouble.make(max);
			
			return in16;
		} else
			return super.getActionParameterDefault(action);
	}
    
}
