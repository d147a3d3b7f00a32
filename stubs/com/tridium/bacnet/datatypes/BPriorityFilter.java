/* Stand-in for Niagara's com.tridium.bacnet.datatypes.BPriorityFilter. */
package com.tridium.bacnet.datatypes;

public final class BPriorityFilter extends javax.baja.sys.BSimple
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BPriorityFilter.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  public static final BPriorityFilter DEFAULT = null;
  public String encodeToString() { throw new UnsupportedOperationException(); }
  public javax.baja.sys.BObject decodeFromString(String s) { throw new UnsupportedOperationException(); }
}
