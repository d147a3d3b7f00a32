/* Stand-in for Niagara's javax.baja.alarm.BAlarmSourceInfo. */
package javax.baja.alarm;

public class BAlarmSourceInfo extends javax.baja.sys.BStruct
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BAlarmSourceInfo.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
