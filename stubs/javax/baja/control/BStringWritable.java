/* Stand-in for Niagara's javax.baja.control.BStringWritable. */
package javax.baja.control;

public class BStringWritable extends BStringPoint implements BIWritablePoint
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BStringWritable.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
