/* Stand-in for Niagara's javax.baja.schedule.BCustomSchedule: effective on the days when all its child schedules are. */
package javax.baja.schedule;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCustomSchedule extends BCompositeSchedule
{
  public boolean isEffective(BAbsTime t)
  {
    BAbstractSchedule[] kids = getChildren(BAbstractSchedule.class);
    for (BAbstractSchedule s : kids) if (!s.isEffective(t)) return false;
    return kids.length > 0;
  }

  public static final Type TYPE = Sys.loadType(BCustomSchedule.class);
  public Type getType() { return TYPE; }
}
