/*
 * Lonworks proxy for enum points that keeps the enum range in step between the parent point and
 * the device side, and converts Lon data to enum status values and back. On start and on point
 * facet changes it reads the parent's isNull facet into nullSpecified and nullVal, and it copies
 * the parent's range into the device facets. When the device facets change and the target is a
 * BLonEnum, that enum's range is written back to the parent's facets. Reads whose ordinal equals
 * nullVal get a null status. Each successful read is also forwarded to the parent's support when
 * the parent implements IInternalPointProxy. The parent is cast to BControlPoint, and to
 * BEnumPoint for reads, without checks.
 */
package com.teltezo.v3.ax.server.controls.lonworks;

import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.data.BIDataValue;
import javax.baja.lonworks.londata.BLonEnum;
import javax.baja.lonworks.londata.BLonPrimitive;
import javax.baja.lonworks.proxy.BLonProxyExt;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBcpLonworksEnumProxyExt
    extends BLonProxyExt
    implements IBcpLonworksProxyExt
{

    public String getTargetModeName() { return getString(targetModeName); }
    public void setTargetModeName(String v) { setString(targetModeName, v, null); }

//////////////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////////////

public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(com.teltezo.v3.ax.server.controls.lonworks.BBcpLonworksEnumProxyExt.class);

	@Override
	public BLonProxyExt asLonProxyExt() {
		return this;
	}

//////////////////////////////////////////////////////////////////////////
// Proxy
//////////////////////////////////////////////////////////////////////////
    
    ///////////////////////////////////////////////////////////
    // Helper methods
    ///////////////////////////////////////////////////////////    
    
    @Override
    protected void extStarted() 
    {
    	// Must run before any read conversion, because getStatusValue depends on nullSpecified and
    	// nullVal.
    	checkFacets();
    	
        updateFacets();
        
        // The range is read back from the device facets that were just filled from the parent. A
        // missing or empty range therefore takes the warning branch, and readValue is not
        // initialized.
        BEnumRange range = (BEnumRange) getDeviceFacets().getFacet("range");
        if (range != null && range.getOrdinals().length != 0) 
        {
            // init readValue to the first entry in the range
        	BDynamicEnum dyn = BDynamicEnum.make(range.getOrdinals()[0], range);
        	// Example: a range with ordinals 0, 1 and 2 gives a dynamic enum of ordinal 0, which
        	// the target converts into its own enum form.
        	BEnum newEnum = (BEnum)getTarget().getDataAsEnum(dyn);
        	setReadValue( new BStatusEnum(newEnum) );        	
        }
        else
        {
            getDevice().getLog ()
            	.warning ("Invalid range for enum proxy in " + 
                          getDevice ().getDisplayName (null) + ':' +
                          getDisplayName (null));
        }
    }

    /**
     * The range is copied into the device facets before the base handling runs, and the isNull
     * facet is re-read only afterwards.
     */
    public void pointFacetsChanged() 
    {
    	updateFacets();

        super.pointFacetsChanged();
        
    	checkFacets();
    }
    
    /**
     * Only the range key of the device facets is replaced; other keys are kept.
     */
    private final void updateFacets()
    {
        BFacets facets = ((BControlPoint)getParent()).getFacets();
        setDeviceFacets(BFacets.make(getDeviceFacets(), "range", (BIDataValue)facets.get("range")));
    }
    
    /**
     * Nothing happens without a target or when it is not a BLonEnum; otherwise the parent's facets
     * get the bound enum's range, with their other keys kept.
     */
    protected void deviceFacetsChanged() 
    { 
    	BLonPrimitive data = getTarget();
		
		if ( data == null || data.getType().is(BLonEnum.TYPE) == false )
		{
			return;
		}
		
		BLonEnum boundEnum = (BLonEnum)data;
		
        BEnumRange range =
            boundEnum.getEnum().getRange();
        BFacets facets = BFacets.make( ((BControlPoint) getParent()).getFacets(), "range", range);
        ((BControlPoint)getParent()).setFacets(facets);
    }
    
//////////////////////////////////////////////////////////////////////////
// Conversions
//////////////////////////////////////////////////////////////////////////

    public BStatusValue getStatusValue(BLonPrimitive data) 
    {
    	// The parent's current output enum is passed as the reference value for the conversion.
    	BEnum eval = data.getDataAsEnum(((BStatusEnum)((BEnumPoint)getParent()).getOutStatusValue()).getValue());
    	BStatusEnum sv = new BStatusEnum(eval);
    	
    	// Example: with isNull facet 255, a read of ordinal 255 gets a null status; without an
    	// isNull facet, no ordinal is treated as null.
    	if( nullSpecified )
    	{
    		int ord = eval.getOrdinal();
    		
    		//	Need to add in check for using high order bit for null
    		//	or invalid mapping
    		if( ord == nullVal )
    		{
    			sv.setStatusNull(true);
    		}
    	}
    	return sv;
    }
    
    /**
     * The current value at targetProp fixes the Lon type of the result, and makeFromEnum fills it
     * from the given enum.
     */
    public BLonPrimitive getPrimitiveValue(BStatusValue sv)
    {
        BDynamicEnum ival = ((BStatusEnum)sv).getValue();
        BLonPrimitive ret = (BLonPrimitive)getDataPoint().get(targetProp);
        return ret.makeFromEnum(ival);
    }
    
    private final void checkFacets()
    {
    	// Integer.MAX_VALUE stands for a missing facet, so an isNull facet of exactly that value
    	// is treated as absent.
    	int value = ((BControlPoint)getParent()).getFacets().geti("isNull", Integer.MAX_VALUE);
    	
    	if( value == Integer.MAX_VALUE )
    	{
    		nullSpecified	= false;
    	}
    	else
    	{
    		nullSpecified	= true;
    		nullVal = value;
    	}
    }
    
    /**
     * Base read handling runs first; the value then goes to the parent's support when the parent
     * implements IInternalPointProxy.
     */
    public void readOk(BStatusValue value)
    {
    	super.readOk(value);
    	
    	if (getParentPoint() instanceof IInternalPointProxy) {
    		((IInternalPointProxy)getParentPoint()).getSupport().executeProxyReadOk(value);
    	}
    }
//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////

    private boolean nullSpecified;
    /**
     * Meaningful only while nullSpecified is true.
     */
    private int nullVal;

private void initFields() {
	nullSpecified = false;
}

/**
 * nullSpecified starts false, so no ordinal counts as null until checkFacets runs.
 */
public BBcpLonworksEnumProxyExt() {
	initFields();
}

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//-+ Begin property slots
	//////////////////////////////////////////////////////////////////////////
// readValue
//////////////////////////////////////////////////////////////////////////

    public static final Property readValue = newProperty(3, new BStatusEnum(), null);

	//////////////////////////////////////////////////////////////////////////
// writeValue
//////////////////////////////////////////////////////////////////////////

    public static final Property writeValue = newProperty(3, new BStatusEnum(), null);

	//////////////////////////////////////////////////////////////////////////
// targetModeName
//////////////////////////////////////////////////////////////////////////
    
    public static final Property targetModeName = newProperty(0, "", null);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
