/* Stand-in for Niagara's javax.baja.control.BBooleanWritable: a boolean point whose out is the highest active level of in1..in16, else fallback. */
package javax.baja.control;

import javax.baja.control.util.BOverride;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBooleanWritable extends BBooleanPoint implements BIWritablePoint
{
  public static final Property in1 = in(), in2 = in(), in3 = in(), in4 = in(), in5 = in(), in6 = in(), in7 = in(), in8 = in(),
    in9 = in(), in10 = in(), in11 = in(), in12 = in(), in13 = in(), in14 = in(), in15 = in(), in16 = in(), fallback = in();
  private static Property in() { return newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null); }

  public static final Property minActiveTime = newProperty(0, BRelTime.DEFAULT, null);
  public static final Property minInactiveTime = newProperty(0, BRelTime.DEFAULT, null);
  public static final Property setMinInactiveTimeOnStart = newProperty(0, false, null);

  public static final Action emergencyActive = newAction(0, null);
  public static final Action emergencyInactive = newAction(0, null);
  public static final Action emergencyAuto = newAction(0, null);
  public static final Action active = newAction(0, new BOverride(), null);
  public static final Action inactive = newAction(0, new BOverride(), null);
  public static final Action auto = newAction(0, null);
  public static final Action set = newAction(0, BBoolean.FALSE, null);

  public BStatusBoolean getIn8() { return (BStatusBoolean)get(in8); }
  public BStatusBoolean getIn16() { return (BStatusBoolean)get(in16); }
  public BStatusBoolean getFallback() { return (BStatusBoolean)get(fallback); }
  public void setMinActiveTime(BRelTime v) { set(minActiveTime, v, null); }
  public void setMinInactiveTime(BRelTime v) { set(minInactiveTime, v, null); }
  public void setSetMinInactiveTimeOnStart(boolean v) { setBoolean(setMinInactiveTimeOnStart, v, null); }

  public void doEmergencyActive() { setLevel("in1", BBoolean.TRUE); }
  public void doEmergencyInactive() { setLevel("in1", BBoolean.FALSE); }
  public void doEmergencyAuto() { clearLevel("in1"); }
  public void doActive(BOverride o) { overrideLevel(BBoolean.TRUE, o == null ? null : o.getDuration()); }
  public void doInactive(BOverride o) { overrideLevel(BBoolean.FALSE, o == null ? null : o.getDuration()); }
  public void doAuto() { clearLevel("in8"); }
  public void doSet(BBoolean v) { setLevel("fallback", v); }

  /**
   * out follows the priority levels alone: minActiveTime, minInactiveTime and
   * setMinInactiveTimeOnStart are stored but never applied here, while Niagara's boolean writable
   * holds a new state until its minimum active or inactive time has passed.
   */
  public void onExecute(BStatusValue out, Context cx) { evaluatePriorities(out); }

  public static final Type TYPE = Sys.loadType(BBooleanWritable.class);
  public Type getType() { return TYPE; }
}
