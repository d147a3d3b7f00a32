/* Stand-in for Niagara's javax.baja.schedule.BEnumSchedule: a weekly schedule of Enum values. */
package javax.baja.schedule;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEnumSchedule extends BWeeklySchedule
{
  public static final Property defaultOutput = newProperty(0, new BStatusEnum(javax.baja.sys.BDynamicEnum.DEFAULT, BStatus.nullStatus), null);
  public static final Property out = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusEnum(javax.baja.sys.BDynamicEnum.DEFAULT, BStatus.nullStatus), null);
  /** An enum schedule's facets always carry a range (empty until set). */
  public static final Property facets = newProperty(0, javax.baja.sys.BFacets.makeEnum(javax.baja.sys.BEnumRange.DEFAULT), null);

  public static final Type TYPE = Sys.loadType(BEnumSchedule.class);
  public Type getType() { return TYPE; }
}
