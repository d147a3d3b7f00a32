/* Stand-in for Niagara's javax.baja.alarm.BAlarmSourceInfo: the alarm settings struct of an alarm source. */
package javax.baja.alarm;

import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAlarmSourceInfo extends BStruct
{
  public static final Type TYPE = Sys.loadType(BAlarmSourceInfo.class);
  public Type getType() { return TYPE; }
}
