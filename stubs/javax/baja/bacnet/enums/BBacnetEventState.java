/* Stand-in for Niagara's javax.baja.bacnet.enums.BBacnetEventState: the event states of an object. */
package javax.baja.bacnet.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetEventState extends BFrozenEnum
{
  public static final BBacnetEventState normal = new BBacnetEventState(0); public static final BBacnetEventState fault = new BBacnetEventState(1); public static final BBacnetEventState offnormal = new BBacnetEventState(2);
  public static final BBacnetEventState highLimit = new BBacnetEventState(3); public static final BBacnetEventState lowLimit = new BBacnetEventState(4); public static final BBacnetEventState lifeSafetyAlarm = new BBacnetEventState(5);
  public static final BBacnetEventState DEFAULT = normal;

  public static BBacnetEventState make(int o) { return (BBacnetEventState)normal.getRange().get(o, false); }

  private BBacnetEventState(int o) { super(o); }

  public static final Type TYPE = Sys.loadType(BBacnetEventState.class);
  public Type getType() { return TYPE; }
}
