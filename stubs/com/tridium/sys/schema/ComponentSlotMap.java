/* Stand-in for Niagara's com.tridium.sys.schema.ComponentSlotMap: the slots of a component, for making names. */
package com.tridium.sys.schema;

import javax.baja.sys.BComplex;

public class ComponentSlotMap
{
  public ComponentSlotMap(BComplex owner) { this.owner = owner; }

  /** The base name, or the base name followed by the first number that makes it free. */
  public String generateUniqueSlotName(String base)
  {
    if (owner.getSlot(base) == null) return base;
    for (int i = 1; ; i++) if (owner.getSlot(base + i) == null) return base + i;
  }

  private final BComplex owner;
}
