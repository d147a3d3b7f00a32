/* Stand-in for Niagara's javax.baja.lonworks.BLonLink: a link between nvs (or message tags) of LonWorks devices that a bind job turns into a binding in the nodes (same selector on both ends); it carries no values in the station. */
package javax.baja.lonworks;

import javax.baja.lonworks.enums.BLonLinkType;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.BValue;
import javax.baja.sys.LinkCheck;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLonLink extends BLink
{
  public BLonLink() { }

  public BLonLink(BOrd sourceOrd, String sourceSlot, String targetSlot, boolean enabled) { super(sourceOrd, sourceSlot, targetSlot, enabled); }

  public static final Property linkType = newProperty(0, BLonLinkType.standard, null);
  public BLonLinkType getLinkType() { return (BLonLinkType)get(linkType); }
  public void setLinkType(BLonLinkType v) { set(linkType, v); }

  /** True for a link between message tags. */
  public static final Property messageTag = newProperty(0, false, null);
  public boolean getMessageTag() { return getBoolean(messageTag); }

  /** The source nv of this link and its target share a bound selector. */
  public boolean isBound(BNetworkVariable source)
  {
    BComponent t = getTargetComponent();
    BValue target = t == null ? null : t.get(getTargetSlotName());
    if (source == null || !(target instanceof BINetworkVariable)) return false;
    int s = source.getNvConfigData().getSelector();
    return source.getNvConfigData().isBoundNv() && ((BINetworkVariable)target).getNvConfigData().getSelector() == s;
  }

  /** Nv links go from an output nv to an input nv; other links are left to the station. */
  static LinkCheck check(BComponent source, Slot sourceSlot, BComponent target, Slot targetSlot)
  {
    BValue s = sourceSlot.isProperty() ? source.get(sourceSlot.asProperty()) : null;
    BValue t = targetSlot.isProperty() ? target.get(targetSlot.asProperty()) : null;
    if (!(s instanceof BINetworkVariable) || !(t instanceof BINetworkVariable)) return LinkCheck.makeValid();
    if (!((BINetworkVariable)s).getNvConfigData().isOutput()) return LinkCheck.makeInvalid("source is not an output nv");
    if (!((BINetworkVariable)t).getNvConfigData().isInput()) return LinkCheck.makeInvalid("target is not an input nv");
    return LinkCheck.makeValid();
  }

  public static final Type TYPE = Sys.loadType(BLonLink.class);
  public Type getType() { return TYPE; }
}
