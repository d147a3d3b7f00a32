/* Stand-in for Niagara's javax.baja.lonworks.datatypes.BImportParameters. */
package javax.baja.lonworks.datatypes;

public class BImportParameters extends javax.baja.sys.BStruct
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BImportParameters.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
