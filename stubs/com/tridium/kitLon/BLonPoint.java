/* Stand-in for Niagara's com.tridium.kitLon.BLonPoint: a numeric point of the station exposed as a local output nv (nvo). */
package com.tridium.kitLon;

import javax.baja.control.BNumericPoint;
import javax.baja.lonworks.enums.BLonNvDirection;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.lonworks.local.BPseudoNV;

public class BLonPoint extends BNumericPoint
{
  public static final Property nvo = newProperty(0, output(), null);
  public BPseudoNV getNvo() { return (BPseudoNV)get(nvo); }

  private static BPseudoNV output()
  {
    BPseudoNV nv = new BPseudoNV();
    nv.getNvConfigData().setDirection(BLonNvDirection.output);
    return nv;
  }

  public static final Type TYPE = Sys.loadType(BLonPoint.class);
  public Type getType() { return TYPE; }
}
