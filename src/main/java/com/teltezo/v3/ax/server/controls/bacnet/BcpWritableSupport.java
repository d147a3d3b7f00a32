/*
 * Static helpers shared by the BACnet writable points. On start they install a proxy extension
 * that matches the point type. They react to changes of the in1–in16 and fallback slots by writing
 * a shadowed input value to the proxy. They also keep a sync-disable bit on the point's slot in
 * its parent in step with links that target those inputs. Tracing is gated by the log's trace
 * level plus per-point or global debug features. Points under a REST-model device route set values
 * into in16. The only shared state is the lazily cached link class and the log.
 */
package com.teltezo.v3.ax.server.controls.bacnet;

import com.teltezo.v3.ax.server.devices.bacnet.BBcpBacnetDevice;
import com.teltezo.v3.ax.server.devices.bacnet.BBcpBacnetPointDeviceExt;
import com.teltezo.v3.ax.server.devices.bacnet.IBcpBacnetDevice;
import com.teltezo.v3.ax.server.util.BcpDatabaseUtil;

import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericWritable;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.log.Log;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;

/**
 * BcpWritableSupport implements shared functionality for the
 * BACnet writable points to allow simple implementation
 * of this functionality without having to use a multiple
 * inheritance model.
 *
 */
public class BcpWritableSupport {
    
	/**
	 * Acts only while the point still has a BNullProxyExt, so repeated calls on every start leave
	 * an existing proxy alone; any point type other than numeric, boolean or enum writable makes
	 * it throw a bare Exception.
	 */
	public static void createProxy(BControlPoint point) throws Exception {
        //create a proper proxy extension based on point type
        if (!(point.getProxyExt() instanceof BNullProxyExt))
            return;
        BBacnetProxyExt proxy = null;
        if (point instanceof BNumericWritable) {
            proxy = new BBcpBacnetNumericProxyExt();
        } else if (point instanceof BBooleanWritable) {
            proxy = new BBcpBacnetBooleanProxyExt();
        } else if (point instanceof BEnumWritable) {
            proxy = new BBcpBacnetEnumProxyExt();    
        } else {
            throw new Exception();
        }
        point.setProxyExt(proxy);
    }
	
 	/**
	 * Sets the statusFlags facet on the point to true or false.
	 * 
	 * @param boolWritable
	 *      The point
	 * @param active
	 *      Tells if the facet should be enabled (true) or disabled (false)
	 *
	 */
	public static void enableStatusFlags(BControlPoint boolWritable, boolean active) {
	    // Check whether the statusFlags facet is already enabled
		boolean enabled = boolWritable.getFacets().getb("statusFlags", false);
	    
	    // Status Flags have to be enabled if requested.
		if (active && !enabled) {
		    // Building from the current facets keeps every other facet and only sets statusFlags;
		    // nothing is written when the flag already has the requested state.
		    boolWritable.setFacets(
		            BFacets.make(
		                    boolWritable.getFacets(), 
		                    "statusFlags",
		                    BBoolean.TRUE));
		} else if (!active && enabled) {	
		    // Disable the statusFlag facet.
		    boolWritable.setFacets(
	                BFacets.make(
	                        boolWritable.getFacets(),
	                        "statusFlags",
	                        BBoolean.FALSE));
		}
	}
	
	/**
	 * Pushes a changed input to the proxy only when it ranks below the first non-null input, so it
	 * is currently shadowed. For example, with in3 the first non-null input, a change to in8 gives
	 * 8 > 3 and calls write(in8, 8), while a change to in2 writes nothing. Fallback maps to 17 and
	 * is written unless all sixteen inputs are null.
	 */
	public static void updateUnactiveInput(BControlPoint boolWritable, Property prop) {	
	    // get index of input; 17 stands for the fallback input
	    int i = -1; 
	    String propName = prop.getName();
	    if (propName.startsWith("in")) {
	        try {
	            // A name starting with "in" but not followed by digits fails to parse, leaving i
	            // at -1 so the method returns.
	            i = Integer.parseInt(propName.substring(2));
	        } catch(Exception e) {
	            // do nothing here
	        }
	    } else		
	        if (propName.equals("fallback"))
	            i = 17;
	    
	    // not input
	    if (i == -1)
	        return;
	    
	    // get index of first active input
	    int maxIN = 1;
	    // Stops at the first input whose status is not null; if in1–in16 are all null the loop
	    // ends with maxIN at 17.
	    for (; maxIN < 17; maxIN++) {
	        StringBuffer inName = new StringBuffer("in");
	        inName.append(maxIN);
	        // The cast assumes in1–in16 all exist as BStatusValue slots.
	        BStatusValue in = (BStatusValue)boolWritable.get(inName.toString());
	        if (!in.getStatus().isNull()) {
	            break;
	        }
	    }
	    maxIN = Math.min(maxIN, 17);
	    
	    if (i > maxIN) {
	        BStatusValue v = null;
	        if (i == 17) {
				v = (BStatusValue)boolWritable.get("fallback");
	        } else {
			    StringBuffer inName = new StringBuffer("in");
			    inName.append(i);
			    v = (BStatusValue)boolWritable.get(inName.toString());
	        }
		                 
		    ((IBcpBacnetProxyExt)boolWritable.getProxyExt()).write(v, i);
	    }
	}

	/**
	 * Sets show or hide flag of all InputSlots in|n| (n: 1...16)
	 * 
	 * @param boolWritable
	 *      The point
	 * @param show
	 *      Tells if the inputs are shown (true) or hidden (false)
	 *
	 */
	public static void showHideInputs(BControlPoint boolWritable, boolean show) {
		Slot slot = null;
	
		/*
		 * Starts with slot "in1" and tries the next if the slot was found.
		 * The first missing slot ends the loop. Linked inputs are not hidden.
		 */
		for (int ii = 1; ii <= 16; ii++) {
	        StringBuffer inName = new StringBuffer("in");
	        inName.append(ii);
			slot = boolWritable.getSlot(inName.toString());
			
            if (slot == null) {
                break;
            } else {
                // 4 is the hidden slot flag
                if (show) {
                    int flags = boolWritable.getFlags(slot);
                    // Masking clears only the hidden bit and keeps every other flag of the slot.
                    flags = flags & (~4);
                    boolWritable.setFlags(slot, flags);
                } else if (boolWritable.getLinks(slot) == null || boolWritable.getLinks(slot).length == 0){
                    int flags = boolWritable.getFlags(slot);
                    flags = flags | 4;
                    boolWritable.setFlags(slot, flags);
                }
            }
		}
	}
	
	public static void executeChanged(BControlPoint point, Property prop, Context cx) {		
        if ((prop.getName().startsWith("in") || prop.getName().equals("fallback")) &&
            !(point.getProxyExt() instanceof BNullProxyExt) &&
            ((IBcpBacnetProxyExt)point.getProxyExt()).getSupport().isSyncEnabled()) {
            if (isTraceSpecific(point)) {
                traceSpecific(point, new StringBuffer("Changed:")
                                    .append(point.getName())
                                    .append(", property:")
                                    .append(prop.getName())
                                    .append(", value:")
                                    .append(((BStatusValue)point.get(prop)).toString(null))
                                    .append(", ctx=")
                                    .append((cx == null) ? "null" : (new StringBuffer()
                                                                                       .append(cx
                                                                                        .getClass()
                                                                                        .getName())
                                                                                        .append('_')
                                                                                        .append(cx
                                                                                        .toString())).toString())
                                    .toString());
            }
            
            if (point.getProxyExt() == null || 
            	point.getProxyExt() instanceof BNullProxyExt)
            	return;
                
	        // The inner test applies only to prioritized present values, and changes whose context
	        // is the databaseUpdate context are not pushed to the proxy.
	        if (BcpWritableExtSupport.isPrioritizedPV(point.getProxyExt()))
	        	if (cx != BcpWritableExtSupport.databaseUpdate)
	        		BcpWritableSupport.updateUnactiveInput(point, prop);		
        }
	} 
	
	/**
	 * Holds the BLink class used as the children filter below; the first refreshProxySyncFlag call
	 * fills it through loadClass.
	 */
	static Class bLinkClass; 
	/**
	 * Sets the sync disable flag if a link targets one of the in/fallback slots,
	 * otherwise clears it
	 */
	public static void refreshProxySyncFlag(BControlPoint point, BLink add, BLink remove) {
		// Returns at once unless the device extension has proxy sync flag auto-update on. The
		// casts assume a BBacnetProxyExt whose device extension is a BBcpBacnetPointDeviceExt.
		if (!((BBcpBacnetPointDeviceExt)((BBacnetProxyExt)point.getProxyExt()).getDeviceExt()).getProxySyncFlagsAutoUpdate())
			return;
		
		// A newly added link that targets an input sets the flag without scanning the existing
		// links.
		if (add != null && isProxySyncExcludedLink(add)) {
			assignProxySyncDisableFlag(point, true);
		} else {
			boolean hasExcludedLink = false;
			BLink[] linkList = (BLink[])point.getChildren(bLinkClass != null ? bLinkClass : (bLinkClass = loadClass("[Ljavax.baja.sys.BLink;", false)));
			for (int i = 0; i < linkList.length; i++)
				if (isProxySyncExcludedLink(linkList[i])) {
					// The removed link is matched by target slot name only, so every remaining
					// link to that same slot is skipped as well.
					if (remove == null || 
						!remove.getTargetSlotName().equals(linkList[i].getTargetSlotName())) {
						hasExcludedLink = true;
						break;
					}
				}
			assignProxySyncDisableFlag(point, hasExcludedLink);
		}
	}

	/** 
	 * Checks if the given BLink targets an in|n| or the fallback slot
	 */
	public static boolean isProxySyncExcludedLink(BLink link) {
		// This is a prefix test, so any target slot name beginning with "in" counts.
		boolean retVal = false;
		if (link.getTargetSlotName().startsWith("in") || link.getTargetSlotName().equals("fallback"))
			retVal = true;
		
		return retVal;
	}
	
	/**
	 * Sets or clears the sync disable flag (0x40000000) of the point's slot in its parent
	 * 
	 * @param point
	 * @param disable
	 */
	public static void assignProxySyncDisableFlag(BControlPoint point, boolean disable) {
		// The bit lives on the point's property in its parent, not on the point, so the point must
		// have a parent; setFlags is called only when the bit actually changes.
		int flags = point.getParent().getFlags(point.getPropertyInParent());
		if (disable) {
			if ((flags & 0x40000000) == 0)
				point.getParent().setFlags(point.getPropertyInParent(), flags | 0x40000000);
		} else
			if ((flags & 0x40000000) != 0)
				point.getParent().setFlags(point.getPropertyInParent(), flags & (~0x40000000));
	}
	
	/**
	 * Output appears only under per-point tracing: first the value and context, then one line each
	 * for in1–in16 and fallback. Each traceSpecific call re-evaluates isTraceSpecific.
	 */
	public static void executeOnExecute(BControlPoint point, BStatusValue productBeforeExec, Context cx) {
		if (isTraceSpecific(point)) {
			traceSpecific(point, new StringBuffer("onExecute: ")
			                    .append(point.getName())
			                    .append(", value:")
			                    .append(productBeforeExec.toString(null))
			                    .append(", context:")
			                    .append((cx == null) ? "null" : (new StringBuffer()
			                                                                       .append(cx
			                                                                        .toString())
			                                                                        .append(", ")
			                                                                        .append(cx
			                                                                        .getClass()
			                                                                        .getName())).toString())
			                    .toString());
			for (int i = 1; i <= 16; i++) {
	            StringBuffer inName = new StringBuffer("in");
	            inName.append(i);
				BStatusValue v = (BStatusValue)point.get(inName.toString());
				traceSpecific(point, (new StringBuffer())
			            	        .append(i)
			            	        .append(':')
			            	        .append(v.toString(null))
			            	        .toString());
			}
			traceSpecific(point, new StringBuffer("fb:").append(point.get("fallback").toString(null)).toString());
		}
	}
	
	/**
	 * Requires trace on the log, then either the feature "bacnetPoint_" plus the point's handle or
	 * "bacnetPoint_all". If the lookup throws, the result falls back to the log's trace state
	 * alone.
	 */
	public static boolean isTraceSpecific(BControlPoint point) {
		try {
		    boolean debugFlag = false;
		    if (log.isTraceOn()) {
			    if (BcpDatabaseUtil.isDebugFeatureActive(new StringBuffer("bacnetPoint_").append(point.getHandle().toString()).toString()) ||
			        BcpDatabaseUtil.isDebugFeatureActive("bacnetPoint_all"))
					debugFlag = true;
		    }
			return debugFlag;
		} catch(Exception ex) {
			return log.isTraceOn();
		}
	}
	
	public static void traceSpecific(BControlPoint point, String text) {
		if (isTraceSpecific(point))
			log.trace((new StringBuffer())
						.append(point.getSlotPath())
						.append("- ")
						.append(text)
						.toString());
	}
	
	/**
	 * Climbs from the parent through ancestors to the first BBcpBacnetDevice and returns false
	 * when none is found; that device is then cast to IBcpBacnetDevice.
	 */
	public static boolean isRestParentDevice(BControlPoint augPoint) {
		// Check device object to find model type for rest protocol.
	    BComponent device = augPoint.getParent().asComponent();
	    while (device != null && !(device instanceof BBcpBacnetDevice))
	        device = device.getParent() == null ? null : device.getParent().asComponent();
	    if (device == null)
	        return false;
	    
	    IBcpBacnetDevice proxDev = (IBcpBacnetDevice)device;
	    return proxDev.getBcpParameters().isRestModelType();
	}

	/**
	 * Notifies the proxy extension that a writable action ran, printing and otherwise ignoring any
	 * exception from it. It then writes the value into the in16 slot's status value and sets the
	 * status to ok.
	 */
	public static void setIn16(BControlPoint point, BSimple valueValue) { 
		try {
			point.getProxyExt().writablePointActionInvoked();
		} catch (Exception e) {
			e.printStackTrace();
		}

		BStatusValue setSV = (BStatusValue)point.get("in16");
		setSV.setValueValue(valueValue);
		setSV.setStatus(BStatus.ok);
	}    

    /**
     * Log channel
     */
    static Log log = Log.getLog("bcsv3.bacnetPoint");
    /**
     * With cmpType false it returns the array's component type, so "[Ljavax.baja.sys.BLink;"
     * yields BLink itself; a missing class becomes a NoClassDefFoundError.
     */
    static Class loadClass(String name, boolean cmpType) {try { Class c = Class.forName(name); return cmpType ? c : c.getComponentType(); } catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }

}
