/* Stand-in for Niagara's javax.baja.control.BEnumWritable. */
package javax.baja.control;

public class BEnumWritable extends BEnumPoint implements BIWritablePoint
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BEnumWritable.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
