/*
 * Lists a BACnet device's objects in run, then answers the point manager's actions: discover
 * expands a row into its properties, and checkForPriorityArray and discoverFacets inspect one
 * object. Each step fetches the device again through getDevice() and talks to it through the
 * shared stack client from the base class. An object row is one whose property identifier is
 * empty, and run produces only such rows. discover therefore turns an object row into property
 * rows, and a property row into one row per array element.
 */
package com.teltezo.v3.ax.server.devices.bacnet;

import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.asn.NBacnetPropertyReference;
import com.tridium.bacnet.asn.NReadPropertyResult;
import com.tridium.bacnet.job.BDiscoveryPoint;
import com.tridium.bacnet.job.BDiscoveryPointTable;

import java.util.Vector;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetEngineeringUnits;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.data.BIDataValue;
import javax.baja.bacnet.point.BBacnetPointDeviceExt;
import javax.baja.job.JobCancelException;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Point discovery of a BCP BACnet device: reads the device's object list and adds one discovery
 * point per object as it goes. Its actions expand an object into its properties and answer the
 * point manager's questions about an object.
 */
public class BBcpBacnetDiscoverPointsJob extends BBcpBacnetDiscoverJob
{
	/**
	 * The empty BDiscoveryPoint is only the action's default argument; the real row comes from the
	 * caller.
	 */
	public static final Action discover = newAction(0, new BDiscoveryPoint(), null);
	public BDiscoveryPointTable discover(BDiscoveryPoint point) { return (BDiscoveryPointTable)invoke(discover, point, null); }

	public static final Action checkForPriorityArray = newAction(0, BBacnetObjectIdentifier.DEFAULT, null);
	public BBoolean checkForPriorityArray(BBacnetObjectIdentifier oid) { return (BBoolean)invoke(checkForPriorityArray, oid, null); }

	public static final Action discoverFacets = newAction(0, BBacnetObjectIdentifier.DEFAULT, null);
	public BFacets discoverFacets(BBacnetObjectIdentifier oid) { return (BFacets)invoke(discoverFacets, oid, null); }

	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BBcpBacnetDiscoverPointsJob.class);

	public BBcpBacnetDiscoverPointsJob()
	{
	}

	public BBcpBacnetDiscoverPointsJob(BBacnetPointDeviceExt ext)
	{
		super(ext.device());
	}

	public void run(Context cx) throws Exception
	{
		BBacnetDevice device = getDevice();
		try
		{
			// Array index 0 of the object list holds its length, so a device with 12 objects gives
			// count 12 and the loop reads indexes 1 through 12.
			int count = AsnUtil.fromAsnUnsignedInt(client().readProperty(device.getAddress(), device.getObjectId(), OBJECT_LIST, 0));
			for (int i = 1; i <= count; i++)
			{
				// Cancellation is checked before each object's two reads, so a cancel takes effect
				// between objects rather than in the middle of one.
				if (isCanceling()) throw new JobCancelException();
				BBacnetObjectIdentifier oid = AsnInputStream.make(client().readProperty(device.getAddress(), device.getObjectId(), OBJECT_LIST, i)).readObjectIdentifier();
				BDiscoveryPoint point = new BDiscoveryPoint();
				point.setObjectId(oid);
				point.setObjectName(AsnUtil.fromAsnCharacterString(client().readProperty(device.getAddress(), oid, OBJECT_NAME)));
				add(null, point);
				// With a count of zero the loop body never runs, so this division never sees a
				// zero divisor; with 12 objects, object 3 reports 3 * 100 / 12 = 25 percent.
				progress(i * 100 / count);
			}
			log().message(getChildren(BDiscoveryPoint.class).length + " objects found");
		}
		catch (JobCancelException e)
		{
			// Only a cancel is caught here; a BacnetException from any read leaves run and ends
			// the job, keeping the points already added.
			canceled();
		}
	}

	/**
	 * An object row gives one point per property of the object; a property holding an array gives
	 * one point per element.
	 */
	public BDiscoveryPointTable doDiscover(BDiscoveryPoint point) throws BacnetException
	{
		BBacnetDevice device = getDevice();
		BBacnetObjectIdentifier oid = point.getObjectId();
		BDiscoveryPointTable table = new BDiscoveryPointTable();
		Vector<NBacnetPropertyReference> refs = new Vector<NBacnetPropertyReference>();
		// An empty identifier marks an object row from run; otherwise the row already names a
		// property and is expanded into its elements.
		if (point.getPropertyIdentifier().isEmpty())
		{
			// Index -1 asks for no array index, so the device answers with every property of the
			// object in one reply.
			refs.add(new NBacnetPropertyReference(ALL, -1));
		}
		else
		{
			int id = point.getPropertyId();
			// Element 0 gives the array size: a property of 3 elements yields the references
			// (id,1), (id,2) and (id,3).
			int size = AsnUtil.fromAsnUnsignedInt(client().readProperty(device.getAddress(), oid, id, 0));
			for (int i = 1; i <= size; i++)
				refs.add(new NBacnetPropertyReference(id, i));
		}
		for (NReadPropertyResult r : client().readPropertyMultiple(device.getAddress(), oid, refs))
		{
			// A property the device refuses gives no row instead of failing the whole expansion.
			if (r.getError() != null) continue;
			BDiscoveryPoint p = new BDiscoveryPoint();
			p.setObjectId(oid);
			p.setObjectName(point.getObjectName());
			// The numeric property id is turned into its tag name through the enum range, so the
			// row keeps a readable identifier.
			p.setPropertyIdentifier(BBacnetPropertyIdentifier.all.getRange().getTag(r.getPropertyId()));
			// Only element reads carry an index of 0 or more, so only those rows get an Index.
			if (r.getPropertyArrayIndex() >= 0) p.setIndex(String.valueOf(r.getPropertyArrayIndex()));
			BValue[] values = AsnUtil.fromAsn(r.getPropertyValue());
			// A value that decodes to nothing leaves the row without a value.
			if (values.length > 0) p.setValue(values[0]);
			table.add(null, p);
		}
		return table;
	}

	/** True when the object has a priority array, that is when its present value is commandable. */
	public BBoolean doCheckForPriorityArray(BBacnetObjectIdentifier oid)
	{
		try
		{
			// Only the success of reading element 0 matters; the value itself is discarded.
			client().readProperty(getDevice().getAddress(), oid, PRIORITY_ARRAY, 0);
			return BBoolean.TRUE;
		}
		catch (BacnetException e)
		{
			// Only a BacnetException means false; any other exception escapes to the caller.
			return BBoolean.FALSE;
		}
	}

	/** Units, state texts and limits that the object declares, as point facets. */
	public BFacets doDiscoverFacets(BBacnetObjectIdentifier oid)
	{
		BBacnetDevice device = getDevice();
		Vector<NBacnetPropertyReference> refs = new Vector<NBacnetPropertyReference>();
		for (int id : FACET_PROPERTIES) refs.add(new NBacnetPropertyReference(id, -1));
		// Facets accumulate across results, so each case adds one key to those found so far.
		BFacets facets = BFacets.NULL;
		try
		{
			for (NReadPropertyResult r : client().readPropertyMultiple(device.getAddress(), oid, refs))
			{
				if (r.getError() != null) continue;
				byte[] v = r.getPropertyValue();
				switch (r.getPropertyId())
				{
					case UNITS:
						facets = BFacets.make(facets, BFacets.UNITS, BBacnetEngineeringUnits.getNiagaraUnits(AsnUtil.fromAsnEnumerated(v)));
						break;
					case MIN_PRES_VALUE:
						facets = BFacets.make(facets, BFacets.MIN, (BIDataValue)AsnUtil.fromAsn(v)[0]);
						break;
					case MAX_PRES_VALUE:
						facets = BFacets.make(facets, BFacets.MAX, (BIDataValue)AsnUtil.fromAsn(v)[0]);
						break;
					case ACTIVE_TEXT:
						facets = BFacets.make(facets, BFacets.TRUE_TEXT, BString.make(AsnUtil.fromAsnCharacterString(v)));
						break;
					case INACTIVE_TEXT:
						facets = BFacets.make(facets, BFacets.FALSE_TEXT, BString.make(AsnUtil.fromAsnCharacterString(v)));
						break;
					default:
						break;
				}
			}
		}
		catch (Exception e)
		{
			// On a failure the facets gathered before it are still returned; a failure in the
			// first read returns BFacets.NULL.
			log().message("Cannot read the facets of " + oid + ": " + e);
		}
		return facets;
	}

	private static final int ALL = 8;
	private static final int OBJECT_LIST = 76;
	private static final int OBJECT_NAME = 77;
	private static final int PRIORITY_ARRAY = 87;
	private static final int UNITS = 117;
	private static final int MIN_PRES_VALUE = 69;
	private static final int MAX_PRES_VALUE = 65;
	private static final int ACTIVE_TEXT = 4;
	private static final int INACTIVE_TEXT = 46;
	private static final int[] FACET_PROPERTIES = { UNITS, MIN_PRES_VALUE, MAX_PRES_VALUE, ACTIVE_TEXT, INACTIVE_TEXT };
}
