/* Stand-in for Niagara's javax.baja.bacnet.point.BBacnetEnumProxyExt. */
package javax.baja.bacnet.point;

public class BBacnetEnumProxyExt extends BBacnetProxyExt
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetEnumProxyExt.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
