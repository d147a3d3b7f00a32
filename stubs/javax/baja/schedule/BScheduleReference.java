/* Stand-in for Niagara's javax.baja.schedule.BScheduleReference: stands for the schedule (a calendar) its ord points to. */
package javax.baja.schedule;

import javax.baja.naming.BOrd;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BScheduleReference extends BAbstractSchedule
{
  public static final Property ref = newProperty(0, BOrd.NULL, null);

  public BOrd getRef() { return (BOrd)get(ref); }
  public void setRef(BOrd v) { set(ref, v, null); }

  public boolean isEffective(BAbsTime t)
  {
    try
    {
      BObject o = getRef().isNull() ? null : getRef().get(getComponentSpace());
      return o instanceof BAbstractSchedule && ((BAbstractSchedule)o).isEffective(t);
    }
    catch (Exception e) { return false; }
  }

  public static final Type TYPE = Sys.loadType(BScheduleReference.class);
  public Type getType() { return TYPE; }
}
