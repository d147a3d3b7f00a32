/* Stand-in for Niagara's com.tridium.lonworks.netmgmt.BChangeNvTypeAction: the action of a device with changeable nvs; invoking it submits a change-nv-type job. */
package com.tridium.lonworks.netmgmt;

import javax.baja.lonworks.BLonDevice;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.lonworks.datatypes.BChangeNvTypeParameter;

public class BChangeNvTypeAction extends javax.baja.sys.BAction
{
  public BValue invoke(BComponent target, BValue arg) throws Exception
  {
    return new BLonChangeNvTypeJob((BLonDevice)target, (BChangeNvTypeParameter)arg, this).submit(null);
  }

  public BValue getParameterDefault() { return new BChangeNvTypeParameter(); }

  public static final Type TYPE = Sys.loadType(BChangeNvTypeAction.class);
  public Type getType() { return TYPE; }
}
