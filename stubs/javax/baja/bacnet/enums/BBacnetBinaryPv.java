/* Stand-in for Niagara's javax.baja.bacnet.enums.BBacnetBinaryPv: the present value of a binary object. */
package javax.baja.bacnet.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetBinaryPv extends BFrozenEnum
{
  public static final BBacnetBinaryPv inactive = new BBacnetBinaryPv(0); public static final BBacnetBinaryPv active = new BBacnetBinaryPv(1);
  public static final BBacnetBinaryPv DEFAULT = inactive;

  public static BBacnetBinaryPv make(int o) { return (BBacnetBinaryPv)inactive.getRange().get(o, false); }

  private BBacnetBinaryPv(int o) { super(o); }

  public static final Type TYPE = Sys.loadType(BBacnetBinaryPv.class);
  public Type getType() { return TYPE; }
}
