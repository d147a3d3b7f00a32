/* Stand-in for Niagara's javax.baja.bacnet.enums.BBacnetReinitializedDeviceState: the states of a reinitialize-device request. */
package javax.baja.bacnet.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetReinitializedDeviceState extends BFrozenEnum
{
  public static final BBacnetReinitializedDeviceState coldstart = new BBacnetReinitializedDeviceState(0); public static final BBacnetReinitializedDeviceState warmstart = new BBacnetReinitializedDeviceState(1); public static final BBacnetReinitializedDeviceState startbackup = new BBacnetReinitializedDeviceState(2); public static final BBacnetReinitializedDeviceState endbackup = new BBacnetReinitializedDeviceState(3);
  public static final BBacnetReinitializedDeviceState startrestore = new BBacnetReinitializedDeviceState(4); public static final BBacnetReinitializedDeviceState endrestore = new BBacnetReinitializedDeviceState(5); public static final BBacnetReinitializedDeviceState abortrestore = new BBacnetReinitializedDeviceState(6);
  public static final BBacnetReinitializedDeviceState DEFAULT = coldstart;

  public static BBacnetReinitializedDeviceState make(int o) { return (BBacnetReinitializedDeviceState)coldstart.getRange().get(o, false); }

  private BBacnetReinitializedDeviceState(int o) { super(o); }

  public static final Type TYPE = Sys.loadType(BBacnetReinitializedDeviceState.class);
  public Type getType() { return TYPE; }
}
