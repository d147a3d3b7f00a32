/* Stand-in for Niagara's javax.baja.bacnet.enums.BBacnetNotifyType: the notify types of an event notification. */
package javax.baja.bacnet.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetNotifyType extends BFrozenEnum
{
  public static final BBacnetNotifyType alarm = new BBacnetNotifyType(0); public static final BBacnetNotifyType event = new BBacnetNotifyType(1); public static final BBacnetNotifyType ackNotification = new BBacnetNotifyType(2);
  public static final BBacnetNotifyType DEFAULT = alarm;

  public static BBacnetNotifyType make(int o) { return (BBacnetNotifyType)alarm.getRange().get(o, false); }

  private BBacnetNotifyType(int o) { super(o); }

  public static final Type TYPE = Sys.loadType(BBacnetNotifyType.class);
  public Type getType() { return TYPE; }
}
