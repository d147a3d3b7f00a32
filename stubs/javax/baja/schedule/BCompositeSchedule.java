/* Stand-in for Niagara's javax.baja.schedule.BCompositeSchedule: a schedule made of child schedules, effective when any child is. */
package javax.baja.schedule;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCompositeSchedule extends BAbstractSchedule
{
  public boolean isEffective(BAbsTime t)
  {
    for (BAbstractSchedule s : getChildren(BAbstractSchedule.class)) if (s.isEffective(t)) return true;
    return false;
  }

  public static final Type TYPE = Sys.loadType(BCompositeSchedule.class);
  public Type getType() { return TYPE; }
}
