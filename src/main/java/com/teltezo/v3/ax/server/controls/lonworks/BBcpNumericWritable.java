/*
 * A writable numeric control point that fronts an internal device point through a
 * BInternalPointSupport held as a property. The constructor initialises the support from
 * selectType and selectIndex, and subscription, property changes, parent legality, slot facets and
 * read requests are handed to it. Set, override and auto run only when the support reports a valid
 * mapping: the base action runs first, then the support is notified, and exceptions are logged
 * rather than thrown. The output is computed only from in8 and fallback. Named debug features can
 * skip change handling, extension execution and output computation.
 */
package com.teltezo.v3.ax.server.controls.lonworks;

import com.teltezo.v3.ax.server.util.BcpDatabaseUtil;

import javax.baja.control.BNumericWritable;
import javax.baja.control.enums.BPriorityLevel;
import javax.baja.control.util.BNumericOverride;
import javax.baja.log.Log;
import javax.baja.lonworks.proxy.BLonProxyExt;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBcpNumericWritable
		extends BNumericWritable
		implements IInternalPointProxy
{

	////////////////////////////////////////////////////////////////
// Property
	////////////////////////////////////////////////////////////////

	public static final Property selectType = newProperty(0, BDynamicEnum.DEFAULT, null);
	/**
	 * The default of -1 is the selection index passed to the support when nothing has been chosen.
	 */
	public static final Property selectIndex = newProperty(0, -1, null);
	public static final Property support = newProperty(0, new BInternalPointSupport(), null);

	////////////////////////////////////////////////////////////////
// Property accessors
	////////////////////////////////////////////////////////////////

	public BDynamicEnum getSelectType()
	{
		return (BDynamicEnum) get(selectType);
	}

	public void setSelectType(BDynamicEnum v)
	{
		set(selectType, v, null);
	}

	public int getSelectIndex()
	{
		return getInt(selectIndex);
	}

	public void setSelectIndex(int v)
	{
		setInt(selectIndex, v, null);
	}

	public BInternalPointSupport getSupport()
	{
		return (BInternalPointSupport) get(support);
	}

	public void setSupport(BInternalPointSupport v)
	{
		set(support, v, null);
	}

	////////////////////////////////////////////////////////////////
// Action
	////////////////////////////////////////////////////////////////

	// operator action
	public static final Action readPoint = newAction(256, null);

	public void readPoint() {invoke(readPoint, null, null);}

	////////////////////////////////////////////////////////////////
// Type
	////////////////////////////////////////////////////////////////

	public static final Type TYPE = Sys.loadType(BBcpNumericWritable.class);

	public Type getType() {return TYPE;}

	////////////////////////////////////////////////////////////////
// Constructor
	////////////////////////////////////////////////////////////////

	/**
	 * Default constructor.
	 * Initializes the support with the current selection.
	 */
	public BBcpNumericWritable()
	{
		// The support is initialised from whatever selectType ordinal and selectIndex the
		// properties hold at construction.
		getSupport().init(getSelectType().getOrdinal(), getSelectIndex());

	}
	
	/**
	 * started method
	 */
	public void started()
	{
		log.trace("Started:" + getName());
	}

	/**
	 * isParentLegal
	 */
	public boolean isParentLegal(BComponent parent)
	{
		// Parent legality is decided entirely by the support, with no base check.
		return getSupport().executeIsParentLegal(parent);
	}

	private static final BIcon icon = BIcon.make("module://bcsv3/com/teltezo/v3/ax/res/icons/numericPoint.png");

	public BIcon getIcon()
	{
		return icon;
	}

	public void subscribed()
	{
		log.trace("Subscribed:" + getName());
		super.subscribed();
		// The base subscription runs before the support reacts, so the point is already subscribed
		// when the support runs.
		getSupport().executeSubscribed();
	}

	public void unsubscribed()
	{
		log.trace("Unsubscribed:" + getName());
		super.unsubscribed();
	}

	/**
	 * Handle property changes.
	 */
	public void changed(Property prop, Context context)
	{
		// skipProxyChanged skips both the support and the base handling, while skipProxyChanged1
		// lets the support run but skips the base.
		if (BcpDatabaseUtil.isDebugFeatureActive("skipProxyChanged"))
			return;

		getSupport().executeChanged(prop, context);

		if (BcpDatabaseUtil.isDebugFeatureActive("skipProxyChanged1"))
			return;

		super.changed(prop, context);
	}

	public void executeExtensions(BStatusValue v, Context c)
	{
		if (BcpDatabaseUtil.isDebugFeatureActive("skipProxyExtensions"))
			return;

		super.executeExtensions(v, c);
	}

	/**
	 * Default execute implementation.
	 */
	public void onExecute(BStatusValue out, Context cx)
	{
		if (BcpDatabaseUtil.isDebugFeatureActive("skipProxyExecute"))
			return;

		log.trace("onExecute:" + getName());

		// in8 takes precedence over fallback. For example, with in8 at 21.5 and an ok status, out
		// becomes 21.5 with in8's status bits plus OVERRIDDEN, and activeLevel 8. If both in8 and
		// fallback are null, out keeps its previous value and status.
		if (!getIn8().getStatus().isNull())
		{
			((BStatusNumeric) out).setValue(getIn8().getValue());
			out.setStatus(BStatus.make(getIn8().getStatus().getBits() | BStatus.OVERRIDDEN));
			out.setStatus("activeLevel", BDynamicEnum.make(BPriorityLevel.make(8)));

		}
		else if (!getFallback().getStatus().isNull())
		{
			((BStatusNumeric) out).setValue(getFallback().getValue());
			// A fallback value clears the OVERRIDDEN bit, even when fallback's own status carries
			// it.
			out.setStatus(BStatus.make(getFallback().getStatus().getBits() & ~BStatus.OVERRIDDEN));
			out.setStatus("activeLevel", BDynamicEnum.make(BPriorityLevel.fallback));
		}

	}

	/**
	 * Handle point override to sup.
	 */
	public void doOverride(BNumericOverride overrideParams)
	{
		try
		{
			// An invalid mapping makes the override a silent no-op.
			if (!getSupport().isMappingValid())
				return;

			// Points the support reports as NCI reject overrides before the base override runs.
			if (getSupport().isNci())
			{
				log.trace("Override is not supported on constant.");
				return;
			}

			super.doOverride(overrideParams);

			getSupport().executeOverride();

		}
		catch (Exception e)
		{
			log.trace("doOverride exception:" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Handle point auto to sup.
	 */
	public void doAuto()
	{
		// -1 for both reason and priority marks an operator auto that has no specific source.
		execute_doAuto(-1, -1);
	}

	/**
	 * Handle point set to sup.
	 */
	public void doSet(BDouble value)
	{
		log.trace("doSet called");

		try
		{
			if (!getSupport().isMappingValid())
				return;

			log.trace("Setting value:" + value);

			super.doSet(value);

			log.trace("Done");

			getSupport().executeSet();
		}
		catch (Exception e)
		{
			log.trace("doSet exception:" + e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * Emergency override
	 */
	public void doEmergencyOverride(BDouble value)
	{
		// Emergency actions are caught here and only logged, so the base emergency behaviour never
		// runs.
		log.trace("Trapped doEmergencyOverride");
	}

	/**
	 * Emergency auto
	 */
	public void doEmergencyAuto()
	{
		log.trace("Trapped doEmergencyAuto");
	}

	public BFacets getSlotFacets(Slot slot)
	{
		// A null result from the support means the base slot facets apply.
		BFacets facets = getSupport().executeGetSlotFacets(slot);

		if (facets == null)
			return super.getSlotFacets(slot);

		return facets;
	}

	public void execute_doAuto(int reason, int priority)
	{
		try
		{
			if (!getSupport().isMappingValid())
				return;

			super.doAuto();

			getSupport().executeAuto(reason, priority);
		}
		catch (Exception e)
		{
			log.trace("doAuto exception:" + e.getMessage());
		}
	}

	public void doReadPoint()
	{
		// The cast requires the proxy extension to be a BLonProxyExt, and its target component is
		// what the support reads.
		getSupport().executeReadPoint(((BLonProxyExt) getProxyExt()).getTargetComp());
	}

	public BStatusValue getIn8Value()
	{
		return getIn8();
	}

	public BStatusValue getDefaultValue()
	{
		// The fallback property is exposed as the point's default value.
		return getFallback();
	}
	
	protected static final Log	log	= Log.getLog("bcsv3.controls");
}
