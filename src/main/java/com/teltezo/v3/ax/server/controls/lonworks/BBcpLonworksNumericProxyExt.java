/*
 * Converts LonWorks network values to numeric status values for a control point and back, and
 * keeps the point's facets in line with the device. checkFacets copies the point's nanIsNull and
 * isNull facets into fields when the extension starts and whenever facets change, and
 * getStatusValue uses those fields to mark incoming values null. pointFacetsChanged narrows the
 * point's min and max to the device range, converted into the point's units. getConversion can
 * replace a 0.01 linear conversion with the default one for certain devices and select types, and
 * readOk passes each successful read on to the parent's support object.
 */
package com.teltezo.v3.ax.server.controls.lonworks;

import com.teltezo.v3.ax.server.devices.lonworks.BBcpLonworksDevice;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BProxyConversion;
import javax.baja.driver.point.conv.BLinearConversion;
import javax.baja.lonworks.datatypes.BProgramId;
import javax.baja.lonworks.londata.BLonData;
import javax.baja.lonworks.londata.BLonDouble;
import javax.baja.lonworks.londata.BLonPrimitive;
import javax.baja.lonworks.proxy.BLonProxyExt;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BNumber;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

public class BBcpLonworksNumericProxyExt
		extends BLonProxyExt
		implements IBcpLonworksProxyExt
{

	////////////////////////////////////////////////////////////////
// Property
	////////////////////////////////////////////////////////////////

	// the following properties are used by the wrapper (readonly, transient)
	public static final Property readValue = newProperty(3, new BStatusNumeric(), null);
	public static final Property writeValue = newProperty(3, new BStatusNumeric(), null);
	public static final Property targetModeName = newProperty(0, "", null);

	////////////////////////////////////////////////////////////////
// Property accessors
	////////////////////////////////////////////////////////////////


	public String getTargetModeName()
	{
		return getString(targetModeName);
	}

	public void setTargetModeName(String v)
	{
		setString(targetModeName, v, null);
	}

	////////////////////////////////////////////////////////////////
// Type
	////////////////////////////////////////////////////////////////

	public static final Type TYPE = Sys.loadType(BBcpLonworksNumericProxyExt.class);

	public Type getType()
	{
		return TYPE;
	}

	/**
	 * The boolean flag indicating if NAN in input is null.
	 */
	private boolean nanIsNull;

	/**
	 * The boolean flag indicating if a null value from device is specified.
	 */
	private boolean nullSpecified;

	/**
	 * The null value from device.
	 */
	private double  nullVal;

	/**
	 * Extended start to get facets values.
	 */
	protected void extStarted()
	{

		super.extStarted();

		// The null-handling facets are cached here so that getStatusValue does not look them up on
		// every read.
		checkFacets();

	}

	/**
	 * If pointFacetsChanged, the convert max/min.
	 */
	public void pointFacetsChanged()
	{
		super.pointFacetsChanged();

		// The cached null flags are refreshed first, so they match the new facets even when the
		// range step below returns early.
		checkFacets();

		BControlPoint parent = (BControlPoint) getParent();

		BFacets pf = parent.getFacets();

		// Without units on both the point and the device, the ranges cannot be compared, so the
		// facets are left unchanged.
		BUnit proxyUnit = (BUnit) pf.get("units");

		if (proxyUnit == null)
		{
			return;
		}

		BFacets df = getDeviceFacets();

		BUnit deviceUnit = (BUnit) df.get("units");

		if (deviceUnit == null)
		{
			return;
		}

		if (!proxyUnit.isConvertible(deviceUnit))
		{
			return;
		}

		// Worked case: the device has min -40 and max 100 in degrees Celsius, and the point uses
		// Fahrenheit with min -50 and no max. The device range converts to -40 and 212, so nmin =
		// max(-50, -40) = -40 and nmax = min(+inf, 212) = 212. Both limits differ from the point's
		// own, so the facets are rewritten.
		BNumber deviceMin = (BNumber) df.get("min", BFloat.NEGATIVE_INFINITY);

		double ldevmin = Double.NEGATIVE_INFINITY;

		// A missing min facet returns this same default instance, which leaves ldevmin at negative
		// infinity instead of converting it.
		if (deviceMin != BFloat.NEGATIVE_INFINITY)
		{
			ldevmin = deviceUnit.convertTo(proxyUnit, deviceMin.getNumeric());
		}

		BNumber deviceMax = (BNumber) df.get("max", BFloat.POSITIVE_INFINITY);

		double ldevmax = Double.POSITIVE_INFINITY;

		if (deviceMax != BFloat.POSITIVE_INFINITY)
		{
			ldevmax = deviceUnit.convertTo(proxyUnit, deviceMax.getNumeric());
		}

		double proxyMin = ((BNumber) pf.get("min", BFloat.NEGATIVE_INFINITY)).getNumeric();
		double proxyMax = ((BNumber) pf.get("max", BFloat.POSITIVE_INFINITY)).getNumeric();

		double nmin = Math.max(proxyMin, ldevmin);
		double nmax = Math.min(proxyMax, ldevmax);

		// The facets are only written when the device range actually narrows the point's range.
		if ((nmin != proxyMin) || (nmax != proxyMax))
		{

			BInteger precision = (BInteger) df.get("precision", null);

			// Precision comes from the device facets, not the point's, and defaults to 1 when the
			// device gives none.
			int prec = 1;

			if (precision != null)
			{
				prec = precision.getInt();
			}

			// The unit, precision, min and max are replaced; other point facets are kept.
			parent.setFacets(BFacets.make(pf, BFacets.makeNumeric(proxyUnit, prec, nmin, nmax)));
		}

		return;
	}

	/* (non-Javadoc)
	 * @see javax.baja.lonworks.proxy.BLonProxyExt#getStatusValue(javax.baja.lonworks.londata.BLonPrimitive)
	 */
	public BStatusValue getStatusValue(BLonPrimitive primitive)
	{
		
		// NaN is tested before the isNull value. With an isNull facet of 0, a device reading of 0
		// keeps the value 0 but is flagged null.
		double value = primitive.getDataAsDouble();
		BStatusNumeric sv = new BStatusNumeric(value);
		if (Double.isNaN(value) && nanIsNull)
			sv.setStatusNull(true);
		else if (nullSpecified && value == nullVal)
			sv.setStatusNull(true);
		return sv;
	}

	/* (non-Javadoc)
	 * @see javax.baja.lonworks.proxy.BLonProxyExt#getPrimitiveValue(javax.baja.status.BStatusValue)
	 */
	public BLonPrimitive getPrimitiveValue(BStatusValue value)
	{
		BLonData lonData = getDataPoint();

		// The cast requires the incoming status value to be numeric.
		double statusValue = ((BStatusNumeric) value).getValue();

		// The result takes the primitive type of the target property, so the scaling and encoding
		// of that type apply.
		BLonPrimitive lonComp = (BLonPrimitive) lonData.get(targetProp);
		return lonComp.makeFromDouble(statusValue);
	}

	/**
	 * Check the state of NaNIsNull facet of point.
	 */
	private final void checkFacets()
	{

		BControlPoint parent = (BControlPoint) getParent();

		BFacets pf = parent.getFacets();

		nanIsNull = pf.getb("nanIsNull", false);

		// NaN serves as the 'absent' default, so an isNull facet that is itself NaN also counts as
		// not specified.
		double isNullNumeric = pf.getd("isNull", Double.NaN);

		if (Double.isNaN(isNullNumeric))
		{
			nullSpecified = false;
		}
		else
		{
			nullSpecified = true;
			// nullVal is only read while nullSpecified is true, so its stale value is harmless
			// when the facet is removed.
			nullVal = isNullNumeric;
		}
	}
	
	public void readOk(BStatusValue v)
	{
		
		super.readOk(v);
		
		// Base read handling runs first, then internal-point parents are told about the successful
		// read.
		if (getParentPoint() instanceof IInternalPointProxy)
			((IInternalPointProxy)getParentPoint()).getSupport().executeProxyReadOk(v);
	}
	
	
	/* (non-Javadoc)
	 * @see javax.baja.lonworks.proxy.BLonProxyExt#getConversion()
	 */
	public BProxyConversion getConversion()
	{
		BProxyConversion con = super.getConversion();

		// Only an exact 0.01 linear scale is examined. The device must match one of six fixed
		// program ids or have a model starting with "Ecp"; any other device keeps the conversion
		// as it is.
		if (con instanceof BLinearConversion && ((BLinearConversion) con).getScale() == .01)
		{
			String model = ((BBcpLonworksDevice) getDevice()).getBcpParameters().getModel();

			BProgramId programId = ((BBcpLonworksDevice) getDevice()).getDeviceData().getProgramId();

			if (programId.equals(BProgramId.make(new byte[] { (byte) 0x80, 0, 0x11, 0x05, 0x01, (byte) 0x84, 0x04, (byte) 0x43
			})))
				;
			else if (programId.equals(BProgramId.make(new byte[] { (byte) 0x80, 0, 0x11, 0x05, 0x01, (byte) 0x84, 0x04, (byte) 0x60
			})))
				;
			else if (programId.equals(BProgramId.make(new byte[] { (byte) 0x80, 0, 0x11, 0x05, 0x01, (byte) 0x84, 0x04, (byte) 0x80
			})))
				;
			else if (programId.equals(BProgramId.make(new byte[] { (byte) 0x80, 0, 0x11, 0x05, 0x01, (byte) 0x84, 0x04, (byte) 0xA0
			})))
				;
			else if (programId.equals(BProgramId.make(new byte[] { (byte) 0x80, 0, 0x11, 0x05, 0x01, (byte) 0x84, 0x04, (byte) 0xEA
			})))
				;
			else if (programId.equals(BProgramId.make(new byte[] { (byte) 0x80, 0, 0x11, 0x05, 0x01, (byte) 0x84, 0x04, (byte) 0xF4
			})))
				;
			else if (model.startsWith("Ecp"))
				;
			else
				// no conversion for all other types
				return con;

			// Parents that are not internal point proxies have no select type, so they keep the
			// conversion.
			if (!(getParentPoint() instanceof IInternalPointProxy))
				return con;

			String slotName = ((IInternalPointProxy) getParentPoint()).getSelectType().getTag();

			// For these three select types with a BLonDouble target, the default linear conversion
			// is stored through setConversion, so later calls start from the stored conversion.
			if (slotName.equals("hwInput") || slotName.equals("numVariable") || slotName.equals("numConstant"))
			{
				if (getLonComponent().getProperty(getTargetName()).getType().is(BLonDouble.TYPE))
				{
					con = BLinearConversion.DEFAULT;
					setConversion(con);
				}
			}
		}

		return con;
	}

	/**
	 * @see javax.baja.lonworks.proxy.BLonProxyExt#asLonProxyExt()
	 */
	public BLonProxyExt asLonProxyExt()
	{
		// Returns itself so that callers holding the IBcpLonworksProxyExt interface can reach the
		// LonWorks proxy API.
		return this;
	}

}
