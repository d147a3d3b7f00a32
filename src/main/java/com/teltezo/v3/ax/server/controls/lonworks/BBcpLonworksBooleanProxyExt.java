/*
 * Lonworks proxy extension that converts a Lon primitive to a boolean status value and back. After
 * each successful read it passes the value to the parent point's support when the parent
 * implements IInternalPointProxy.
 */
package com.teltezo.v3.ax.server.controls.lonworks;

import javax.baja.lonworks.londata.BLonPrimitive;
import javax.baja.lonworks.proxy.BLonProxyExt;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBcpLonworksBooleanProxyExt
    extends BLonProxyExt
    implements IBcpLonworksProxyExt
{

    public String getTargetModeName() { return getString(targetModeName); }
    public void setTargetModeName(String v) { setString(targetModeName, v, null); }

//////////////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////////////

public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(com.teltezo.v3.ax.server.controls.lonworks.BBcpLonworksBooleanProxyExt.class);


	/**
	 * Returns itself so code holding only the IBcpLonworksProxyExt interface can reach the
	 * BLonProxyExt API.
	 */
	@Override
	public BLonProxyExt asLonProxyExt() {
		return this;
	}
    
//////////////////////////////////////////////////////////////////////////
// Conversions
//////////////////////////////////////////////////////////////////////////

    @Override
    public BStatusValue getStatusValue(BLonPrimitive data)
    {
    	// The primitive's own boolean conversion decides whether the read counts as true.
    	BStatusBoolean sv = new BStatusBoolean(data.getDataAsBoolean());
    	return sv;
    }
    
    @Override
    public BLonPrimitive getPrimitiveValue(BStatusValue sv)
    {
        boolean ival = ((BStatusBoolean)sv).getValue();
        // The current value at targetProp serves as a template, so the returned primitive has the
        // Lon type of the bound field, built by makeFromBoolean.
        BLonPrimitive ret = (BLonPrimitive)getDataPoint().get(targetProp);
        return ret.makeFromBoolean(ival);
    }
        
    @Override
    public void readOk(BStatusValue value)
    {
    	// The base read handling runs before the support is told of the value.
    	super.readOk(value);
    	
    	// Parents that do not implement IInternalPointProxy get only the base handling.
    	if (getParentPoint() instanceof IInternalPointProxy) {
    		((IInternalPointProxy)getParentPoint()).getSupport().executeProxyReadOk(value);
    	}
    }

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//-+ Begin property slots
	//////////////////////////////////////////////////////////////////////////
// readValue
//////////////////////////////////////////////////////////////////////////

    public static final Property readValue = newProperty(3, new BStatusBoolean(), null);

	//////////////////////////////////////////////////////////////////////////
// writeValue
//////////////////////////////////////////////////////////////////////////

    public static final Property writeValue = newProperty(3, new BStatusBoolean(), null);

	//////////////////////////////////////////////////////////////////////////
// targetModeName
//////////////////////////////////////////////////////////////////////////
    
    public static final Property targetModeName = newProperty(0, "", null);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
