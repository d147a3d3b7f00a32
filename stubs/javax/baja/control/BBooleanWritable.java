/* Stand-in for Niagara's javax.baja.control.BBooleanWritable. */
package javax.baja.control;

public class BBooleanWritable extends BBooleanPoint implements BIWritablePoint
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBooleanWritable.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
