/* Stand-in for Niagara's javax.baja.bacnet.point.BBacnetBooleanProxyExt. */
package javax.baja.bacnet.point;

public class BBacnetBooleanProxyExt extends BBacnetProxyExt
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetBooleanProxyExt.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
