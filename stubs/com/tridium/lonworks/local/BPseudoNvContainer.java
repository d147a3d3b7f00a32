/* Stand-in for Niagara's com.tridium.lonworks.local.BPseudoNvContainer: a component of the station holding BPseudoNV nvs that may be linked to device nvs. */
package com.tridium.lonworks.local;

import javax.baja.lonworks.BINetworkVariable;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.LinkCheck;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPseudoNvContainer extends BComponent
{
  public LinkCheck checkLink(BComponent source, Slot sourceSlot, Slot targetSlot, Context cx) { return doCheckLink(source, sourceSlot, targetSlot, cx); }

  /** A link into a pseudo nv must come from an nv. */
  protected LinkCheck doCheckLink(BComponent source, Slot sourceSlot, Slot targetSlot, Context cx)
  {
    BValue t = targetSlot.isProperty() ? get(targetSlot.asProperty()) : null;
    BValue s = sourceSlot.isProperty() ? source.get(sourceSlot.asProperty()) : null;
    if (t instanceof BPseudoNV && !(s instanceof BINetworkVariable)) return LinkCheck.makeInvalid("source is not a network variable");
    return LinkCheck.makeValid();
  }

  public static final Type TYPE = Sys.loadType(BPseudoNvContainer.class);
  public Type getType() { return TYPE; }
}
