/* Stand-in for Niagara's javax.baja.control.BNumericWritable. */
package javax.baja.control;

public class BNumericWritable extends BNumericPoint implements BIWritablePoint
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BNumericWritable.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
