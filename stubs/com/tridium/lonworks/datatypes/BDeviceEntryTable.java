/* Stand-in for Niagara's com.tridium.lonworks.datatypes.BDeviceEntryTable: the nodes found by discovery, as BDeviceEntry children. */
package com.tridium.lonworks.datatypes;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDeviceEntryTable extends BStruct
{
  public BDeviceEntry[] getDeviceEntries()
  {
    java.util.List<BDeviceEntry> l = new java.util.ArrayList<>();
    for (Property p : getPropertiesArray()) if (get(p) instanceof BDeviceEntry) l.add((BDeviceEntry)get(p));
    return l.toArray(new BDeviceEntry[0]);
  }

  public void addEntry(BDeviceEntry e) { add(null, e); }

  public void clearEntries()
  {
    for (Property p : getPropertiesArray()) if (get(p) instanceof BDeviceEntry) remove(p);
  }

  public static final Type TYPE = Sys.loadType(BDeviceEntryTable.class);
  public Type getType() { return TYPE; }
}
