/* Stand-in for Niagara's javax.baja.status.BStatusEnum: an enum with a status. */
package javax.baja.status;

import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStatusEnum extends BStatusValue
{
  public static final Property value = newProperty(0, BDynamicEnum.DEFAULT, null);

  public BStatusEnum() { }
  public BStatusEnum(BEnum v) { setValue(v); }
  public BStatusEnum(BEnum v, BStatus s) { setValue(v); setStatus(s); }

  public BDynamicEnum getValue() { return (BDynamicEnum)get(value); }
  public void setValue(BEnum v) { set(value, v instanceof BDynamicEnum ? v : BDynamicEnum.make(v), null); }
  public BEnum getEnum() { return getValue(); }

  public static final Type TYPE = Sys.loadType(BStatusEnum.class);
  public Type getType() { return TYPE; }
}
