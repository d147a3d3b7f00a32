/* Stand-in for Niagara's com.tridium.bacnet.datatypes.BPriorityFilter: the priority range of an enrollment summary request. */
package com.tridium.bacnet.datatypes;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Holds a minimum and maximum priority, 0 and 255 by default.
 */
public class BPriorityFilter extends BStruct
{
  public static final Property minPriority = newProperty(0, 0, null);
  public static final Property maxPriority = newProperty(0, 255, null);

  public BPriorityFilter() { }
  public BPriorityFilter(int min, int max) { setInt(minPriority, min); setInt(maxPriority, max); }

  public int getMinPriority() { return getInt(minPriority); }
  public int getMaxPriority() { return getInt(maxPriority); }

  public static final Type TYPE = Sys.loadType(BPriorityFilter.class);
  public Type getType() { return TYPE; }
}
