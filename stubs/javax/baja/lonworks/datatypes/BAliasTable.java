/* Stand-in for Niagara's javax.baja.lonworks.datatypes.BAliasTable: a node's alias table; the entries follow the nvs (aliasOffset = nv count). */
package javax.baja.lonworks.datatypes;

import javax.baja.sys.BBlob;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAliasTable extends BStruct
{
  /** Bytes of one alias entry (nv config data plus the primary index and host selector). */
  public static final int ENTRY_SIZE = 7;

  public BAliasTable() { }

  public BAliasTable(int count) { setAliasCount(count); }

  public static final Property aliasCount = newProperty(0, 0, null);
  public int getAliasCount() { return getInt(aliasCount); }
  public void setAliasCount(int v) { setInt(aliasCount, v); }

  public static final Property aliasOffset = newProperty(0, 0, null);
  public int getAliasOffset() { return getInt(aliasOffset); }
  public void setAliasOffset(int v) { setInt(aliasOffset, v); }

  /** The entries, ENTRY_SIZE bytes each; 0xFF bytes are unused entries. */
  public static final Property entries = newProperty(0, BBlob.DEFAULT, null);
  public byte[] getEntries() { return ((BBlob)get(entries)).copyBytes(); }

  /** Marks every entry unused. */
  public void clearTable()
  {
    byte[] b = new byte[getAliasCount() * ENTRY_SIZE];
    java.util.Arrays.fill(b, (byte)0xFF);
    set(entries, BBlob.make(b));
  }

  public static final Type TYPE = Sys.loadType(BAliasTable.class);
  public Type getType() { return TYPE; }
}
