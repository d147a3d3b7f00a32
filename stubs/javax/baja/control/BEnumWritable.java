/* Stand-in for Niagara's javax.baja.control.BEnumWritable: an enum point whose out is the highest active level of in1..in16, else fallback. */
package javax.baja.control;

import javax.baja.control.util.BEnumOverride;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEnumWritable extends BEnumPoint implements BIWritablePoint
{
  public static final Property in1 = in(), in2 = in(), in3 = in(), in4 = in(), in5 = in(), in6 = in(), in7 = in(), in8 = in(),
    in9 = in(), in10 = in(), in11 = in(), in12 = in(), in13 = in(), in14 = in(), in15 = in(), in16 = in(), fallback = in();
  private static Property in() { return newProperty(0, new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus), null); }

  public static final Action emergencyOverride = newAction(0, BDynamicEnum.DEFAULT, null);
  public static final Action emergencyAuto = newAction(0, null);
  public static final Action override = newAction(0, new BEnumOverride(), null);
  public static final Action auto = newAction(0, null);
  public static final Action set = newAction(0, BDynamicEnum.DEFAULT, null);

  public BStatusEnum getIn8() { return (BStatusEnum)get(in8); }
  public BStatusEnum getIn16() { return (BStatusEnum)get(in16); }
  public BStatusEnum getFallback() { return (BStatusEnum)get(fallback); }

  public void doEmergencyOverride(BDynamicEnum v) { setLevel("in1", v); }
  public void doEmergencyAuto() { clearLevel("in1"); }
  public void doOverride(BEnumOverride o) { overrideLevel(o.getValue(), o.getDuration()); }
  public void doAuto() { clearLevel("in8"); }
  public void doSet(BDynamicEnum v) { setLevel("fallback", v); }

  public void onExecute(BStatusValue out, Context cx) { evaluatePriorities(out); }

  public static final Type TYPE = Sys.loadType(BEnumWritable.class);
  public Type getType() { return TYPE; }
}
