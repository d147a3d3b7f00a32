/* Stand-in for Niagara's com.tridium.workbench.util.SlotBarUtil: the slot bar image (slot kind and flags) drawn
   beside slot names; here an image reference without pixels. */
package com.tridium.workbench.util;

import javax.baja.gx.BImage;
import javax.baja.sys.Slot;
import javax.baja.ui.BWidget;

public class SlotBarUtil
{
  public static BImage getSlotBar(BWidget widget, Slot slot, int width)
  {
    String kind = slot == null ? "none" : slot.isAction() ? "action" : slot.isTopic() ? "topic" : "property";
    return BImage.make("slotBar:" + kind + ":" + width);
  }
}
