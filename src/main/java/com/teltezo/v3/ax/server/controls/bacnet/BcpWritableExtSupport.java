/*
 * Keeps a BACnet proxy extension's parent control point in step with what the device reports, and
 * turns point writes into queued write commands. Polled reads arrive through readMetaData, which
 * caches the decoded priority array and relinquish default. readOk then copies the differing
 * levels into the point's in1..in16 and fallback slots, or for non-commandable points refreshes
 * fallback alone. One bit field, pollStatus, records which of those reads have arrived, whether
 * the current callback is for the present value, and a countdown that isWritePending decrements on
 * each read while a write is pending. Writes go out through write(Context) as BcpPointCmd posts,
 * and pollDelayed can schedule a re-poll after them.
 */
package com.teltezo.v3.ax.server.controls.bacnet;

import com.teltezo.v3.ax.server.devices.bacnet.BBcpSupportBacnetDevice;
import com.teltezo.v3.ax.server.enums.bacnet.BBcpEnumPointStatistics;
import com.teltezo.v3.ax.server.network.bacnet.BBcpPointStatistics;
import com.teltezo.v3.ax.server.network.bacnet.BBcpBacnetTuningPolicy;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.tridium.bacnet.asn.AsnInputStream;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.datatypes.BBacnetDeviceObjectPropertyReference;
import javax.baja.bacnet.datatypes.BBacnetNull;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetPriorityValue;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.enums.BBacnetBinaryPv;
import javax.baja.bacnet.io.AsnException;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.util.PollList;
import javax.baja.bacnet.util.PollListEntry;
import javax.baja.control.BControlPoint;
import javax.baja.control.enums.BPriorityLevel;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.driver.point.BTuningPolicy;
import javax.baja.log.Log;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BSimple;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.util.Lexicon;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class BcpWritableExtSupport {

	// Only its trace level is consulted here, to decide whether swallowed exceptions print a stack
	// trace.
	static Log log = Log.getLog("bcsv3.bacnetPoint");
	// Reflective handle on the lastWorking field of the driver proxy-extension class, shared by
	// every instance; volatile so that the unsynchronized null check in getLastWorking sees a
	// field published inside the synchronized block.
	private static volatile Field lastWorkingField;
	
	// Lock guarding the one-time lookup of lastWorkingField.
	private static Object workingMonitor = new Object();
	// Pairs a status value with the level 1..17 it belongs to; level 17 stands for the fallback
	// (relinquish default) slot.
	static class UpdateElement {
		BStatusValue statusValue;
		int level;
		
		public BStatusValue getStatusValue() { return statusValue;}
		public int getLevel() { return level; }
		/**
		 * Levels 1 to 16 map to properties in1..in16, and any larger level, in practice 17, maps
		 * to fallback. Example: level 3 gives in3.
		 */
		public Property getProperty(BControlPoint p) {
			return level <= 16?p.getProperty("in" + level):p.getProperty("fallback");
		}
		
		public UpdateElement(int level, BStatusValue statusValue) {
			this.statusValue = statusValue;
			this.level = level;
		}
	}
	
	// The extension this helper serves; every read, write and trace goes through it.
	private IBcpBacnetProxyExt ext;
	// Cache of decoded device values in 17 slots: index 0..15 holds priority levels 1..16 and
	// index 16 the relinquish default. It is created lazily, dropped after each commandable
	// update, and dropped whenever sync turns off.
	private BStatusValue[] readStatusValues;
	// Bit field: bit 0 means the priority array was read, bit 1 the relinquish default was read,
	// bit 2 the current poll callback is for the present value, and bits 3..6 hold the
	// write-pending countdown.
	private int pollStatus;
	
	private final static int COMMANDABLE_PRIORITY_ARRAY_INIT = 0x01;
	private final static int COMMANDABLE_RELINQUISH_DEFAULT_INIT = 0x02;
	private final static int PRESENT_VALUE_UPDATE = 0x04;

	// bits 3..6 hold a write pending countdown, decremented on each isWritePending() check

	private final static int WRITE_PENDING_NONCOMMANDABLE = 7 << 3;
	// 15 << 3 sets all of bits 3..6, so it also serves as the mask for the whole countdown; a
	// commandable write starts at 15 checks and a non-commandable one at 7.
	private final static int WRITE_PENDING_COMMANDABLE = 15 << 3;
	
	// Level and value queued by write(BStatusValue, int); writeStatusValue stays non-null only
	// until the next write(Context) posts it.
	private int writeLevel;
	private BStatusValue writeStatusValue;
	// Statistics component this point reports to while its statistics run; null when detached.
	private BBcpPointStatistics statistics;

	public void setStatistics(BBcpPointStatistics statistics) {
		this.statistics = statistics;
	}

	// Reads the field once into a local, so a setStatistics(null) between the check and the call
	// cannot lead to a null dereference.
	public void increment(BBcpEnumPointStatistics stat) {
		BBcpPointStatistics s = statistics;
		if ( s != null)
			s.increment(stat);
	}
	
	// Context passed with the point sets made from device reads; equals is identity, so only this
	// very instance matches it.
	public final static Context databaseUpdate = new BasicContext() {
		public final String toString() { return "Context.databaseUpdate"; }
		public final boolean equals(Object o) { return this == o; }
	};
	
	// Component classes resolved by loadClass and cached after the first lookup; they are shared
	// by all instances and written without locking.
	static Class cachedDriverProxyExtClass;
	static Class cachedBacnetProxyExtClass;

	public boolean isSyncEnabled() {
		return isSyncEnabled(false);
	}
	
	// Sync is on only when a station exists at steady state, both the service-wide and the
	// device-level proxy sync settings are set, and the parent point's slot lacks the userDefined3
	// flag. With newCheck true the result is also applied. Off discards the poll flags, the queued
	// write and the read cache, and removes the priority facet and the relinquish reference; on
	// adds them for commandable points. Before steady state it returns false and changes nothing.
	public boolean isSyncEnabled(boolean newCheck) {
		boolean newValue = false;
		if ( Sys.getStation() != null && Sys.atSteadyState()) {
			if ( BBcpService.getBacnetSettingsInstance().getEnableProxySync() && BBcpSupportBacnetDevice.getBcpBacnetDeviceParameters(ext.asBacnetProxyExt().getDevice()).getProxySyncEnable()) {
				BControlPoint parent = ext.asBacnetProxyExt().getParentPoint();
				newValue = !Flags.isUserDefined3(parent.getParent(), parent.getPropertyInParent());
			}
			if ( newCheck) {
				if ( !newValue) {
					pollStatus = 0;
					writeStatusValue = null;
					readStatusValues = null;
					disableUpdatesForPriorityPV();
				} else {
					enableUpdatesForPriorityPV(isPrioritizedPV());
				}
				// Status-flag reads follow the service's force setting on every new check,
				// whichever way sync went.
				BcpWritableSupport.enableStatusFlags(ext.asBacnetProxyExt().getParentPoint(), BBcpService.getBacnetSettingsInstance().getForceProxyReadStatusFlags());
					
			}
			return newValue;
		}
		return false;
	}
	
	// Commandable points get the priorityArray facet and the relinquish reference; for other
	// points both are removed.
	public void enableUpdatesForPriorityPV(boolean priPV) {
		enablePriorityArrayUpdates(priPV);
		enableRelinquishUpdates(priPV);
	}
	
	public void disableUpdatesForPriorityPV() {
		enablePriorityArrayUpdates(false);
		enableRelinquishUpdates(false);
	}
	
	/*
	 * Adds or removes the priorityArray facet on the parent point
	 */
	private final void enablePriorityArrayUpdates(boolean priPV) {
		BControlPoint pt = ext.asBacnetProxyExt().getParentPoint();
		BFacets pointFacets = pt.getFacets();
	
		// setFacets is called only when the facet actually changes, so repeated calls do not
		// rewrite the point's facets.
		if ( priPV) {
			if ( !pointFacets.getb("priorityArray", false) )
				pt.setFacets(BFacets.make( pointFacets, "priorityArray", BBoolean.TRUE));
		} else {
			if ( pointFacets.getb("priorityArray", false) )
				pt.setFacets(BFacets.makeRemove( pointFacets, "priorityArray"));	
		}
	}
	
	// For commandable points, re-points an existing relinquish reference at the current device's
	// id when the stored id differs; with no reference it does nothing.
	public void conditionalInitializeCopiedDevices() {
		if ( isPrioritizedPV()) {
			BBacnetDeviceObjectPropertyReference r = (BBacnetDeviceObjectPropertyReference) ext.asBacnetProxyExt().get("relinquish");
			BBacnetObjectIdentifier id = ext.asBacnetProxyExt().device().getObjectId();
			if ( r != null && !id.equals(r.getDeviceId()))
				r.setDeviceId(id);
		}
	}
	
	/*
	 * Adds, updates or removes the "relinquish" property reference (relinquish default)
	 * on the proxy extension
	 */
	private final void enableRelinquishUpdates(boolean priPV) {
		
		if ( priPV) {
			try {
				BBacnetDeviceObjectPropertyReference r = (BBacnetDeviceObjectPropertyReference) ext.asBacnetProxyExt().get("relinquish");
				BBacnetObjectIdentifier objId = ext.asBacnetProxyExt().getObjectId();
				BBacnetObjectIdentifier deviceId = ext.asBacnetProxyExt().device().getObjectId();
				// A new reference targets property 104 of this object on the current device. An
				// existing reference has its object and device ids changed only where they differ,
				// and any exception leaves things as they stood.
				if ( r == null) {
					// 104 = relinquish default property
					r = new BBacnetDeviceObjectPropertyReference(objId, 104, -1, deviceId) ;
					ext.asBacnetProxyExt().add("relinquish", r);
				} else {
					if ( !objId.equals(r.getObjectId()))
						r.setObjectId(objId);
					if ( !deviceId.equals(r.getDeviceId()))
						r.setDeviceId(deviceId);
				}
			} catch (Exception e) {
			}
		} else {
			// Non-commandable points drop the reference if one is present.
			if ( ext.asBacnetProxyExt().get("relinquish") != null)
				ext.asBacnetProxyExt().remove("relinquish");
			
		}
	}
	/*
	 * support method required to apply sync correctly to Commandable + Non Commandable
	 * points
	 */
	public void readOk(BStatusValue sv)
	{
		boolean priPV = isPrioritizedPV();
		// Each call made while a write is pending uses up one count of the countdown, and the read
		// is dropped so that the device value does not overwrite the value being written.
		if ( isWritePending()) {
			if ( isTraceSpecific())
				traceSpecific("Bypassing readoK for statusValue:" + sv.toString(null));
			
			return;
		}
		// Commandable points go through the cached priority array; non-commandable points update
		// only when setCallbackContextFromEncodedValue marked the current poll callback as the
		// present value.
		if ( priPV) {
			updateCommandableWritable(sv);
		} else if ( this.isPresentValueUpdate()) {
			updateNonCommandableWritable(sv);
		}
	}

	// Acts only when fallback exists and differs from the read value. The working value takes the
	// read value but keeps its own activeLevel status facet. fallback is replaced through set by a
	// new copy when both its value and its status differ; otherwise the existing fallback is
	// copied into in place.
	public void updateNonCommandableWritable(BStatusValue statusValue)
	{
		
		traceSpecific("--- Non commandable update in");
		increment(BBcpEnumPointStatistics.updateNonCommandable);
		
		BControlPoint p = ext.asBacnetProxyExt().getParentPoint();
		BStatusValue fallback = (BStatusValue) p.get("fallback");
		if ( fallback != null && !fallback.equivalent(statusValue) ) {
			
			BStatusValue working = getLastWorking(statusValue);
			traceSpecific(p.getName() + ", fbStatusValue:" + fallback.toString(null) + ", read:" + statusValue.toString(null) + "  Working:" + (working == null?"null":working.toString(null)));
			if ( working != null) {
				BDynamicEnum activeLevel = (BDynamicEnum) working.getStatus().get("activeLevel");
				working.copyFrom(statusValue);
				
				if ( activeLevel != null)
					working.setStatus("activeLevel", activeLevel);
				
				traceSpecific("Non commandable working update:" + working.toString(null));
			} 
			
			// Example: fallback is 20.0 ok and the read is 21.0 ok; the statuses are equal, so the
			// in-place copy branch runs.
			if ( !fallback.getValueValue().equals(statusValue.getValueValue()) && !fallback.getStatusValue().equals(statusValue.getStatusValue()) ) {
				Property propInParent = p.getProperty("fallback");
				p.set(propInParent, statusValue.newCopy( true));
			} else {
				BStatusValue pv = (BStatusValue) p.get("fallback"); 
				pv.copyFrom(statusValue);

			}
		}
		
		traceSpecific("--- Non commandable update out");
		
	}
	
	
	// Has an effect only when the tuning policy is a BBcpBacnetTuningPolicy; other policies are
	// left alone.
	public void suspendMinWriteTimeCond() {
		BTuningPolicy tp = ext.asBacnetProxyExt().getTuningPolicy();
		if ( tp instanceof BBcpBacnetTuningPolicy) {
			((BBcpBacnetTuningPolicy) tp).suspendMinWriteTime();
		}
	}
	// Any level other than 1 and 8 clears that bit. The level is also stored as the activeLevel
	// facet; for example, level 17 clears the bit and records 17.
	private final void addPriorityStatus(BStatusValue working, int level ) {
		if ( level == 1 || level == 8) // levels 1 and 8 set the overridden bit (0x20)
			working.setStatus(working.getStatus().getBits() | 0x20);
		else
			working.setStatus(working.getStatus().getBits() & ~0x20);
	
		working.setStatus("activeLevel", BDynamicEnum.make(BPriorityLevel.make(level)));
	}
	
	// Returns the extension's lastWorking value read through reflection, seeding it with a copy of
	// statusValue while it is still null. The field lookup happens once under workingMonitor. If
	// that lookup fails, proxy sync is switched off service-wide and null is returned, and callers
	// then skip the working update.
	private final BStatusValue getLastWorking(BStatusValue statusValue)
	{
		BStatusValue working = null;
		try {
			if ( lastWorkingField == null) {
				synchronized (workingMonitor) {
				
					try {
						traceSpecific("Getting last working reference");
						
						Class parent = cachedDriverProxyExtClass;
						if ( parent == null)	{
							// Class.forName loads the array descriptor, and loadClass returns its
							// component type, the proxy-extension class itself.
							parent = loadClass ("[Ljavax.baja.driver.point.BProxyExt;", false) ;

							cachedDriverProxyExtClass = parent;
						}
						
						Field f = parent.getDeclaredField("lastWorking");
						f.setAccessible(true);
						lastWorkingField = f;
					} catch ( Exception e) {
						e.printStackTrace();
						lastWorkingField = null;
						BBcpService.getBacnetSettingsInstance().setEnableProxySync(false);
					}
				}
			}
			if ( lastWorkingField != null) {
				working = (BStatusValue) lastWorkingField.get(ext);
				if ( working == null) {
					working = (BStatusValue) statusValue.newCopy();
					lastWorkingField.set(ext, working);
				}
				traceSpecific("Working value:" + (working == null?"null":working.toString(null)));
					
			}
		} catch ( Exception e) {
			if ( log.isTraceOn())
				e.printStackTrace();
		}
		return working;	
	}
	
	// Maps a decoded BACnet value to a status value by its type: real to numeric, binary to
	// boolean, and unsigned to an enum using the range in the device facets. Any other type
	// throws, and readMetaData catches it, which drops that read.
	private final BStatusValue getStatusValue(BSimple v) throws Exception
	{
		if ( v instanceof BFloat) {
			return new BStatusNumeric(((BFloat) v).getDouble());
			
		} else if ( v instanceof BBacnetBinaryPv) {
			return new BStatusBoolean(((BBacnetBinaryPv) v).isActive());
				
		} else if ( v instanceof BBacnetUnsigned) {
			BDynamicEnum dynamicEnum = BDynamicEnum.make(((BBacnetUnsigned) v).getInt(), (BEnumRange) ext.asBacnetProxyExt().getDeviceFacets().get("range"));
			return new BStatusEnum(dynamicEnum);
		} else {
			throw new Exception();	
		}
	}
	
	private final void clearStatusValueArray() {
		readStatusValues = null;
	}

	// The array type follows the extension kind; for an extension of none of the three kinds the
	// array stays null.
	private final BStatusValue[] getStatusValueArray() {
		if (readStatusValues == null) {	
			if ( ext instanceof BBcpBacnetNumericProxyExt)			
				readStatusValues = new BStatusNumeric[17];
			else if ( ext instanceof BBcpBacnetEnumProxyExt)			
				readStatusValues = new BStatusEnum[17];
			else if ( ext instanceof BBcpBacnetBooleanProxyExt)			
				readStatusValues = new BStatusBoolean[17];
		}
		return readStatusValues;
	}

	
	// Blank status value of the extension's kind, used as the target that bcpConvertDeviceToProxy
	// fills.
	private final BStatusValue newStatusValue() throws Exception
	{
		if ( ext instanceof BBcpBacnetNumericProxyExt)
			return new BStatusNumeric();
		else if ( ext instanceof BBcpBacnetEnumProxyExt)
			return new BStatusEnum();
		else if ( ext instanceof BBcpBacnetBooleanProxyExt)
			return new BStatusBoolean();
		else
			throw new Exception();	
	}

	// Same kind of value with null status, standing for an empty priority slot.
	private final BStatusValue newStatusValueNull() throws Exception
	{
		if ( ext instanceof BBcpBacnetNumericProxyExt)
			return new BStatusNumeric(BDouble.DEFAULT.getDouble(), BStatus.nullStatus);
		else if ( ext instanceof BBcpBacnetEnumProxyExt)
			return new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus);
		else if ( ext instanceof BBcpBacnetBooleanProxyExt)
			return new BStatusBoolean(BBoolean.DEFAULT.getBoolean(), BStatus.nullStatus);
		else
			throw new Exception();	
	}
	
	// Decodes priority array (87) and relinquish default (104) reads for commandable points into
	// the cache. It returns false for non-commandable points, while a write is pending, and after
	// a relinquish default read. Otherwise it returns true, including for reads of other objects
	// or properties and for failed priority-array decodes.
	public boolean readMetaData(byte[] addr, Context cx, BStatusValue statusValue) throws AsnException
	{
		boolean rc = false;
		if ( !isPrioritizedPV()) // commandable points only
			return rc;

		if ( isWritePending()) {
			if ( isTraceSpecific())
				traceSpecific("Bypassing ReadMetaData for statusValue:" + statusValue.toString(null));
			
			return rc;
		}		

		rc = true;
		try {
			// The context must be a PollListEntry; any other context throws a ClassCastException,
			// which the catch below absorbs.
			PollListEntry cc = (PollListEntry) cx;
			BBacnetObjectIdentifier objectId = cc.getObjectId();
			int level = cc.getPropertyId(); // property id of the polled entry

			BStatusValue pv = null;
				
			// Objects are matched by the hash codes of their identifiers.
			if ( objectId.hashCode() == ext.asBacnetProxyExt().getObjectId().hashCode() ) {// ignore none matching id's
				// 87 = priority array, 104 = relinquish default
				if ( level == 104 || level == 87 ) {
					BSimple v = null;
					BBacnetPriorityValue pArrayValue = new BBacnetPriorityValue(BFloat.DEFAULT);
					AsnInputStream ai = AsnInputStream.make(addr);
					try {
					switch ( level) {
					
						case 87 :
							{
								traceSpecific("PRIORITY_ARRAY");
								increment(BBcpEnumPointStatistics.readPriorityArray);
								// Values are decoded into a local array first and copied into the
								// cache only after all 16 succeed, so a failure part-way leaves
								// the cache and the init flag as they were.
								BStatusValue[] read = new BStatusValue[16];
								for ( int i=1; i <= 16 ; i++) {
									pArrayValue.readAsn(ai);
									v = pArrayValue.getValue();
									// A null entry marks an uncommanded level; a null-status value
									// is passed to the conversion in its place.
									if ( v.isNull() || v instanceof BBacnetNull)
										pv = newStatusValueNull();
									else
										pv = getStatusValue(v);

									read[i-1] = newStatusValue();
									ext.bcpConvertDeviceToProxy(pv, read[i-1]);
									
								}
								System.arraycopy(read, 0, getStatusValueArray(), 0, 16);
								setPriorityArrayInit(true);
								break;
							}
							
						case 104 :
							{
								traceSpecific("RELINQUISH_DEFAULT");
								increment(BBcpEnumPointStatistics.readRelinquish);
								// A relinquish default read returns false even when it succeeds.
								rc = false;
								
								pArrayValue.readAsn(ai);
								v = pArrayValue.getValue();
								// A null relinquish default leaves slot 16 as it was, yet the read
								// still counts as done.
								if ( v.isNull() || v instanceof BBacnetNull)
									;
								else {
									BStatusValue rd = newStatusValue();
									ext.bcpConvertDeviceToProxy(getStatusValue(v), rd);
									getStatusValueArray()[16] = rd;
								}
								setRelinquishDefaultInit(true);
								
								break;
							}
					
						default :
							break;
					}
					} finally {
						ai.release();
					}
				}
			}
		} catch ( Exception e) {
			if ( log.isTraceOn())
				e.printStackTrace();
			
		}
		return rc;
	}
	
	// Runs only after both the priority array and the relinquish default have been read, and only
	// while the cache exists. active is the device's highest commanded level (the first non-null
	// of 1..16, else 17), and first is the same for the point's own inputs. Each differing level
	// is queued for a set, and the working value is refreshed when a change lands at the active
	// level or above it.
	private final void updateCommandableWritable(BStatusValue statusValue) {		
		BControlPoint parent = (BControlPoint) ext.asBacnetProxyExt().getParent();
		
		if ( isPriorityArrayInit() && isRelinquishDefaultInit() ) {
			if ( readStatusValues == null) {
				traceSpecific("updateCommandableWritable bypassed");
				return;
			}
			increment(BBcpEnumPointStatistics.updateCommandable);
			
			int active = 17;
			int first = 17;
			boolean updateWorking = false;

			Vector updateVec = new Vector();
			
			// Slot 0 is null when only a relinquish read recreated the cache; then the point's own
			// highest input stands for both active and first, and no levels are compared.
			if ( getStatusValueArray()[0] != null) {
				for ( int i=1; i <= 16 ; i++) {// active level above fallback only
					if ( !getStatusValueArray()[i-1].getStatus().isNull()) {
						active = i;
						break;
					}
				}
				traceSpecific("Device active level:" + active);
		
				for ( int i=1; i <= 16 ; i++) {
					BStatusValue rsv = getStatusValueArray()[i-1];
					BStatusValue psv = (BStatusValue) parent.get("in" + i);
					if ( !psv.getStatus().isNull() && first == 17)
						first = i;
					
					if ( !rsv.equivalent(psv))	{
						traceSpecific("set at level:" + i + ", read value=" + rsv.toString(null) + ", current value=" + psv.toString(null) );
						updateVec.add(new UpdateElement(i, rsv));
						
						// Example: device active level 5 and a change at level 3; since 3 <= 5 the
						// working value updates, whereas a change at level 9 alone would not
						// update it.
						if ( i <= active)
							updateWorking = true;
					}
				}												
			} else {
				for ( int i=1; i <= 16 ; i++) {// active level above fallback only
					BStatusValue psv = (BStatusValue) parent.get("in" + i);
					if ( !psv.getStatus().isNull()) {
						first = active = i;
						break;
					}
				}														
			}
			if ( getStatusValueArray()[16] != null) {
				if ( !getStatusValueArray()[16].equivalent(parent.get("fallback"))) {
					updateVec.add(new UpdateElement(17, getStatusValueArray()[16]));
					if ( active == 17)
						updateWorking = true;
				}
			} else {
				// Without a relinquish read, the current fallback fills slot 16, so the working
				// value can still be copied from it when active is 17.
				getStatusValueArray()[16] = (BStatusValue) parent.get("fallback");
			}
			
			if (updateWorking) {
				BStatusValue working = getLastWorking( (BStatusValue) parent.get("in1"));
				if ( working != null) {
					if ( active == 17)
						working.copyFrom(getStatusValueArray()[16]);
					else
						working.copyFrom(getStatusValueArray()[active-1]);
					// The working value takes the active slot's value, its overridden bit and its
					// activeLevel facet.
					addPriorityStatus(working, active);
					traceSpecific("Commandable update:" + working.toString(null));
				}
			}
			
			// Sets run from level 1 down to fallback when the device's active level is at or above
			// the point's, and otherwise from fallback up to level 1. Example: device active 8 and
			// point first 10 give ascending order, so in8 is set before in10 is updated.
			if (active <= first) {
				for ( int i=0; i < updateVec.size() ; i++) {
					UpdateElement el = (UpdateElement) updateVec.get(i);
					parent.set(el.getProperty(parent), el.getStatusValue(), databaseUpdate);
				}
			} else {
				for ( int i=updateVec.size()-1; i >= 0 ; i--) {
					UpdateElement el = (UpdateElement) updateVec.get(i);
					parent.set(el.getProperty(parent), el.getStatusValue(), databaseUpdate);
				}
			}
	
			// The cache is dropped so the next update waits for fresh reads; the two init flags
			// stay set.
			this.clearStatusValueArray();
		}
	}
	
	// The second removal starts from the facets left by the first, so both facets can go in one
	// call; a facet is removed only when its string value is non-empty.
	public void filterFacets(BStatusValue statusValue) {// strip the bac and relinquishDefault facets from the status
		BFacets facets = statusValue.getStatus().getFacets();	
		if ( !facets.gets("bac", "").equals("")) {
			facets = BFacets.makeRemove(facets, "bac");
			statusValue.setStatus(BStatus.make(statusValue.getStatus().getBits(), facets));
		} 
		if ( !facets.gets("relinquishDefault", "").equals("")) {
			facets = BFacets.makeRemove(facets, "relinquishDefault");
			statusValue.setStatus(BStatus.make(statusValue.getStatus().getBits(), facets));
		}
		
	}
	
	// Level requested by the write value's activeLevel facet, or 17 when the facet is absent.
	private final int getWriteLevel() {
		return ext.asBacnetProxyExt().getWriteValue().getStatus().geti("activeLevel", 17);
	}
	
	// The point's current active level, read from the same facet with the same default.
	private final int getActiveLevel() {
		BControlPoint parent = ext.asBacnetProxyExt().getParentPoint();
		return parent.getStatusValue().getStatus().geti("activeLevel", 17);
	}
	
	// Clears the whole countdown at once rather than letting it run down.
	public void writeComplete() {
		setWritePending(false);
	}

	// Called once per BcpPointCmd, when its writes have been sent: the write begun by
	// isPrioritizedWrite is over, so polled reads are taken again.
	public void endWrite() {
		setWritePending(false);
	}

	// Called after each write element: the point is read again shortly, so that the present
	// value, priority array and relinquish default that the device kept come back.
	public void pollDelayed() {
		// All instances share one daemon Timer thread, so delayed polls run one after another.
		// Each poll covers every poll-list entry of this extension and runs 1000 ms after the
		// call.
		final BBacnetProxyExt px = ext.asBacnetProxyExt();
		pollTimer.schedule(new TimerTask() {
			public void run() {
				PollList list = new PollList();
				for (PollListEntry e : px.getPollListEntries())
					list.add(e);
				((BBacnetDevice) px.getDevice()).poll(list);
			}
		}, POLL_DELAY);
	}

	private static final long POLL_DELAY = 1000;
	private static final Timer pollTimer = new Timer("bcsv3:BcpPollDelayed", true);
	
	// Starts the pending countdown before reporting whether the point is commandable, so reads
	// that arrive during the write are skipped.
	public boolean isPrioritizedWrite(Context cnxt) {	
		setWritePending(true);
		traceSpecific("write, context:" + (cnxt == null?"null":cnxt.getClass().getName()));
		return isPrioritizedPV();
	}
	
	// A value queued by write(BStatusValue, int) takes precedence and is the only thing posted on
	// this call. Otherwise an empty write at level 17 is an error for priority-array points and
	// ignored for other points. For commandable points whose active level outranks the requested
	// one, the command carries that active level as out and a request level of 0; for example,
	// active 8 and request 10 give out 8 and request 0. Errors go to writeFail and the logger, and
	// every path returns false.
	public boolean write(Context cnxt) {
		if ( writeStatusValue != null) {
			writeLowerLevel();
			return false;
		}		

		try {		
			int out = 0;
			int requestLevel = 0;

			if ( getWriteLevel() == 17 && ext.asBacnetProxyExt().getWriteValue().getStatus().isNull()) {
				if ( ext.asBacnetProxyExt().isPriorityArrayPoint() ) {
					throw new Exception();
				} else {
					return false;
				}
			} else {
				BStatusValue original = (BStatusValue) ext.asBacnetProxyExt().getWriteValue().newCopy(true);

				if (ext.asBacnetProxyExt().isPrioritizedPresentValue())
					requestLevel = getWriteLevel();
				
				if ( ext.asBacnetProxyExt().isPrioritizedPresentValue()) {
					int active = getActiveLevel();
					if ( active < requestLevel) {
						out = active;
						requestLevel = 0;
					}
				}
				ext.bcpGetNetwork().postWrite(new BcpPointCmd(536870912, ext, original, out, requestLevel, false));
				increment(BBcpEnumPointStatistics.write);
			}
			
		} catch ( Throwable e) {
	    	String failMsg = Lexicon.make("bacnet").getText("point.writeFail");
			ext.asBacnetProxyExt().writeFail(failMsg + ':'  + e);
			ext.getLogger().message("Error writing BACnet point " + ext.asBacnetProxyExt() + " in " + ext.asBacnetProxyExt().device() + ": " + e, e);
		}
		
		return false;
	}
	
	public boolean isPrioritizedPV() {	
		return isPrioritizedPV( ext.asBacnetProxyExt());
	}
	
	// Assumes the extension is a BBacnetProxyExt; any other type throws ClassCastException.
	public static boolean isPrioritizedPV(BAbstractProxyExt ext) {	
		return ((BBacnetProxyExt) ext).isPrioritizedPresentValue();
	}

	// Any failure is rethrown as a single Exception with a fixed message.
	public void recoverPrioritizedPV() throws Exception {
		try {
			refreshInternalPriPV(ext.asBacnetProxyExt());
		} catch (Exception e) {
			throw new Exception("Failed to refresh prioritized value state");
		}
	}
    // Calls the non-public discoverPrioritizedPresentValue of BBacnetProxyExt through reflection,
    // resolving the class once through loadClass and caching it. Passing null as the parameter
    // types selects the no-argument method. The cast on the first line requires ext to also be an
    // IBcpBacnetProxyExt.
    public void refreshInternalPriPV(BBacnetProxyExt ext) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
    	((IBcpBacnetProxyExt) ext).getSupport().traceSpecific(ext.getParentPoint().getName() + ", refreshInternalPriPV");

    	Class parent = cachedBacnetProxyExtClass;
		if ( parent == null)	{
			parent = loadClass ("[Ljavax.baja.bacnet.point.BBacnetProxyExt;", false) ;

			cachedBacnetProxyExtClass = parent;
		}
		Method m = parent.getDeclaredMethod("discoverPrioritizedPresentValue",null);
		m.setAccessible(true);
		m.invoke(ext, null);
    }
	
	// Queues a value for a specific level, for commandable points only, and asks the tuning policy
	// for a write. The next write(Context) call then posts it through writeLowerLevel instead of
	// the point's own write value. A second call made before that replaces the queued value.
	public void write(BStatusValue statusValue, int level) {
		if ( !isPrioritizedPV())
			return;

		traceSpecific("write, statusValue:" + statusValue.toString(null) + ", level:" + level);

		this.writeStatusValue = statusValue;
		this.writeLevel = level;
		ext.asBacnetProxyExt().getTuning().writeDesired();		
	}
	
	private final void writeLowerLevel() {
// Posts the value queued by write(BStatusValue, int)
		int out = 0;
		int requestLevel = 0;

		// A value with a non-null status is requested at the queued level; a null-status value
		// puts the level in out instead, with request level 0. Example: a null value at level 9
		// gives out 9 and request 0.
		if ( writeStatusValue != null && !writeStatusValue.getStatus().isNull()) {
			requestLevel = writeLevel;
		} else {
			out = writeLevel;
		}

		try {
			ext.bcpGetNetwork().postWrite(new BcpPointCmd(536870912, ext, (BStatusValue) writeStatusValue.newCopy(true),out, requestLevel, false));
			increment(BBcpEnumPointStatistics.writeLowerLevel);
			
		} catch ( Throwable e) {
	    	String failMsg = Lexicon.make("bacnet").getText("point.writeFail");
			ext.asBacnetProxyExt().writeFail(failMsg + ':'  + e);
			ext.getLogger().message("Error writing BACnet point " + ext.asBacnetProxyExt() + " in " + ext.asBacnetProxyExt().device() + ": " + e, e);
		} finally {
			// The queue is emptied even when posting fails, so this code does not try a failed
			// queued write again.
			writeStatusValue = null;
		}
	}
	
	// Trace output is decided per parent point by BcpWritableSupport.
	private final boolean isTraceSpecific() {
		return BcpWritableSupport.isTraceSpecific(ext.asBacnetProxyExt().getParentPoint());
	}
	
	private final void traceSpecific(String msg) {
		BcpWritableSupport.traceSpecific(ext.asBacnetProxyExt().getParentPoint(), msg);
	}

	// Sets the present-value flag only for poll callbacks on property 85 (present value); other
	// poll properties clear the flag, and non-poll contexts leave it unchanged.
	public void setCallbackContextFromEncodedValue (Context c)	{

		if ( (c != null) && (c instanceof PollListEntry)) {		
			if ( ((PollListEntry) c).getPropertyId() == 85) // present value
				setPresentValueUpdate(true);
			else
				setPresentValueUpdate(false);
			return;
		}
	}
	
	// Clears the flag after a poll callback; non-poll contexts leave it unchanged.
	public void resetCallbackContextFromEncodedValue(Context c) {
		if ( (c != null) && (c instanceof PollListEntry)) {		
			setPresentValueUpdate(false);
			return;
		}
	}
	
	public void setPresentValueUpdate(boolean flag) {
		if ( flag)
			pollStatus |= PRESENT_VALUE_UPDATE;
		else
			pollStatus &= ~PRESENT_VALUE_UPDATE;
	}
	
	public void setPriorityArrayInit(boolean flag) {
		if (flag)
			pollStatus |= COMMANDABLE_PRIORITY_ARRAY_INIT;
		else
			pollStatus &= ~COMMANDABLE_PRIORITY_ARRAY_INIT;
	}
	
	public void setRelinquishDefaultInit(boolean flag) {
		if (flag)
			pollStatus |= COMMANDABLE_RELINQUISH_DEFAULT_INIT;
		else
			pollStatus &= ~COMMANDABLE_RELINQUISH_DEFAULT_INIT;
	}
	
	// Setting ORs in 15 or 7 counts, so a running countdown merges bits with the new one; for
	// example, 2 | 7 gives 7. Clearing removes all four countdown bits, whichever kind of write
	// set them.
	public void setWritePending(boolean flag) {
		if ( flag) {
			pollStatus |= isPrioritizedPV()?WRITE_PENDING_COMMANDABLE:WRITE_PENDING_NONCOMMANDABLE;
			traceSpecific("Write Started");
		} else {
			pollStatus &= ~WRITE_PENDING_COMMANDABLE;
			traceSpecific("Write Completed");
		}
	}
	
	public boolean isPresentValueUpdate() {
		return (pollStatus & PRESENT_VALUE_UPDATE) > 0?true:false;
	}
	
	public boolean isPriorityArrayInit() {
		return (pollStatus & COMMANDABLE_PRIORITY_ARRAY_INIT) > 0?true:false;
	}
	
	public boolean isRelinquishDefaultInit() {
		return (pollStatus & COMMANDABLE_RELINQUISH_DEFAULT_INIT) > 0?true:false;
	}
	
	// Returns true while the countdown is non-zero, and takes one off it on each such call.
	// Example: a commandable write starts at 15, so the next 15 reads are bypassed and the 16th
	// goes through, unless writeComplete or endWrite clears the countdown sooner.
	public boolean isWritePending() {
		boolean pending = (pollStatus & WRITE_PENDING_COMMANDABLE) > 0?true:false;
		
		if ( pending) {
			// The countdown is shifted down to 0..15, decremented, and written back into bits
			// 3..6.
			int p = ((pollStatus & WRITE_PENDING_COMMANDABLE) >> 3) - 1;
			traceSpecific("Write pending:" + p);
			pollStatus = (pollStatus & ~WRITE_PENDING_COMMANDABLE) | (p << 3);
		}
		
		return pending;
	}
	
	// With arraysSupported false, the name must be an array descriptor, and its component class is
	// returned; a missing class surfaces as NoClassDefFoundError.
	static Class loadClass(String className, boolean arraysSupported) 
	{
		try {
			Class clazz = Class.forName( className);
			if ( !arraysSupported)
				clazz = clazz.getComponentType();
			return clazz;
		} catch ( ClassNotFoundException e)	{ 
			String msg = e.getMessage();
			throw new NoClassDefFoundError(msg);
		}
	}
	
	// One helper per extension; all poll state starts cleared.
	public BcpWritableExtSupport(IBcpBacnetProxyExt ext) {
		this.ext = ext;
	}
}
