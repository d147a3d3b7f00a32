/* Stand-in for Niagara's javax.baja.lonworks.datatypes.BAliasTable. */
package javax.baja.lonworks.datatypes;

public class BAliasTable extends javax.baja.sys.BStruct
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BAliasTable.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
