/* Stand-in for Niagara's javax.baja.bacnet.point.BBacnetStringProxyExt. */
package javax.baja.bacnet.point;

public class BBacnetStringProxyExt extends BBacnetProxyExt
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetStringProxyExt.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
