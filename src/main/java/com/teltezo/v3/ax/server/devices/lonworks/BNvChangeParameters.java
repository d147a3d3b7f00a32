/*
 * Pairs a BChangeNvTypeParameter with a BBcpTypeComponent as child properties. cloneSpecific
 * builds a separate instance: the type component is copied through its own cloneSpecific, and the
 * parameter is rebuilt field by field in a new BChangeNvTypeParameter.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import com.tridium.lonworks.datatypes.BChangeNvTypeParameter;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNvChangeParameters
    extends BComponent
{
    public BChangeNvTypeParameter getParam() { return (BChangeNvTypeParameter)get(param); }
    public void setParam(BChangeNvTypeParameter v) { set(param, v, null); }
    public static final Property param = newProperty(1, new BChangeNvTypeParameter(), null);

    public BBcpTypeComponent getTypeComponent() { return (BBcpTypeComponent)get(typeComponent); }
    public void setTypeComponent(BBcpTypeComponent v) { set(typeComponent, v, null); }
    public static final Property typeComponent = newProperty(1, new BBcpTypeComponent(), null);

    public BNvChangeParameters()
    {   
    }

    public BNvChangeParameters cloneSpecific()
    {   
   	 // The copy is a new component, so it has no parent and none of the original's other slots.
   	 BNvChangeParameters p = new BNvChangeParameters();

   	 p.setTypeComponent(getTypeComponent().cloneSpecific());
   	 
   	 // Ten fields are copied: NV index, NvTypeScpt, program id, scope, index, category, length and
   	 // the three scaling factors. Any other field of BChangeNvTypeParameter keeps its default in
   	 // the copy.
   	 BChangeNvTypeParameter tp = new BChangeNvTypeParameter();
   	 tp.setNvIndex(getParam().getNvIndex());
   	 tp.setNvTypeScpt(getParam().getNvTypeScpt());
   	 tp.setTypeProgramId(getParam().getTypeProgramId());
   	 tp.setTypeScope(getParam().getTypeScope());
   	 tp.setTypeIndex(getParam().getTypeIndex());
   	 tp.setTypeCategory(getParam().getTypeCategory());
   	 tp.setTypeLength(getParam().getTypeLength());
   	 tp.setScalingFactorA(getParam().getScalingFactorA());
   	 tp.setScalingFactorB(getParam().getScalingFactorB());
   	 tp.setScalingFactorC(getParam().getScalingFactorC());
   	 
   	 p.setParam(tp);

   	 return p;
    }
    

     public Type getType() { return TYPE; }
     public static final Type TYPE = Sys.loadType(BNvChangeParameters.class);
}
