/* Stand-in for Niagara's javax.baja.bacnet.point.BBacnetNumericProxyExt. */
package javax.baja.bacnet.point;

public class BBacnetNumericProxyExt extends BBacnetProxyExt
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetNumericProxyExt.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
