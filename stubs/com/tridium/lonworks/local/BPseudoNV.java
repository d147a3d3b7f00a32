/* Stand-in for Niagara's com.tridium.lonworks.local.BPseudoNV: a network variable of the station itself (in a BPseudoNvContainer): its value lives here; a write sends it on its selector when bound, and element changes reach the nvs it is linked to. */
package com.tridium.lonworks.local;

import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.BNetworkVariable;
import javax.baja.sys.BComplex;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPseudoNV extends BNetworkVariable
{
  /** The value is the station's own: nothing to fetch, its proxy points report it as it is. */
  public void doForceRead() { readOk(); }

  /** A bound nv sends its value to the inputs bound to its selector. */
  public void doForceWrite()
  {
    BLonNetwork n = network();
    if (n != null && getNvConfigData().isBoundNv()) n.lonComm().channel().send(getNvConfigData().getSelector(), toNetBytes());
  }

  public boolean isWriteable() { return true; }

  public void changed(Property p, Context cx)
  {
    BValue v = get(p);
    if (isElement(p, v) && v instanceof javax.baja.lonworks.londata.BLonPrimitive) propagate(p, cx);
  }

  private BLonNetwork network()
  {
    BComplex c = getParent();
    while (c != null && !(c instanceof BLonNetwork)) c = c.getParent();
    return (BLonNetwork)c;
  }

  public static final Type TYPE = Sys.loadType(BPseudoNV.class);
  public Type getType() { return TYPE; }
}
