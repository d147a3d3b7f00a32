/* Stand-in for Niagara's javax.baja.sys.Knob: the source side of a link, held by the source component. */
package javax.baja.sys;

import javax.baja.naming.BOrd;

public interface Knob
{
  BLink getLink();
  BOrd getTargetOrd();
  BComponent getTargetComponent();
  String getTargetSlotName();
  Slot getTargetSlot();
  BOrd getSourceOrd();
  BComponent getSourceComponent();
  String getSourceSlotName();
  Slot getSourceSlot();
}
