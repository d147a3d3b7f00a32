/* Stand-in for Niagara's javax.baja.bacnet.enums.BBacnetCommControl: the enable-disable choice of device communication control. */
package javax.baja.bacnet.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetCommControl extends BFrozenEnum
{
  public static final BBacnetCommControl enable = new BBacnetCommControl(0); public static final BBacnetCommControl disable = new BBacnetCommControl(1); public static final BBacnetCommControl disableInitiation = new BBacnetCommControl(2);
  public static final BBacnetCommControl DEFAULT = enable;

  public static BBacnetCommControl make(int o) { return (BBacnetCommControl)enable.getRange().get(o, false); }

  private BBacnetCommControl(int o) { super(o); }

  public static final Type TYPE = Sys.loadType(BBacnetCommControl.class);
  public Type getType() { return TYPE; }
}
