/* Stand-in for Niagara's javax.baja.control.BNumericWritable: a numeric point whose out is the highest active level of in1..in16, else fallback. */
package javax.baja.control;

import javax.baja.control.util.BNumericOverride;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BDouble;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNumericWritable extends BNumericPoint implements BIWritablePoint
{
  public static final Property in1 = in(), in2 = in(), in3 = in(), in4 = in(), in5 = in(), in6 = in(), in7 = in(), in8 = in(),
    in9 = in(), in10 = in(), in11 = in(), in12 = in(), in13 = in(), in14 = in(), in15 = in(), in16 = in(), fallback = in();
  private static Property in() { return newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null); }

  public static final Action emergencyOverride = newAction(0, BDouble.DEFAULT, null);
  public static final Action emergencyAuto = newAction(0, null);
  public static final Action override = newAction(0, new BNumericOverride(), null);
  public static final Action auto = newAction(0, null);
  public static final Action set = newAction(0, BDouble.DEFAULT, null);

  public BStatusNumeric getIn8() { return (BStatusNumeric)get(in8); }
  public BStatusNumeric getIn16() { return (BStatusNumeric)get(in16); }
  public BStatusNumeric getFallback() { return (BStatusNumeric)get(fallback); }

  public void doEmergencyOverride(BDouble v) { setLevel("in1", v); }
  public void doEmergencyAuto() { clearLevel("in1"); }
  public void doOverride(BNumericOverride o) { overrideLevel(BDouble.make(o.getValue()), o.getDuration()); }
  public void doAuto() { clearLevel("in8"); }
  public void doSet(BDouble v) { setLevel("fallback", v); }

  public void onExecute(BStatusValue out, Context cx) { evaluatePriorities(out); }

  public static final Type TYPE = Sys.loadType(BNumericWritable.class);
  public Type getType() { return TYPE; }
}
