/* Stand-in for Niagara's javax.baja.lonworks.enums.BLonOccupancyEnum: occupancy states used by LonWorks schedules. */
package javax.baja.lonworks.enums;

import javax.baja.sys.*;

public final class BLonOccupancyEnum extends BFrozenEnum
{
  public static final BLonOccupancyEnum occupied = new BLonOccupancyEnum(0);
  public static final BLonOccupancyEnum unoccupied = new BLonOccupancyEnum(1);
  public static final BLonOccupancyEnum bypass = new BLonOccupancyEnum(2);
  public static final BLonOccupancyEnum standby = new BLonOccupancyEnum(3);
  public static final BLonOccupancyEnum nul = new BLonOccupancyEnum(4);
  public static final BLonOccupancyEnum DEFAULT = occupied;


  private BLonOccupancyEnum(int ordinal) { super(ordinal); }

  public static final Type TYPE = Sys.loadType(BLonOccupancyEnum.class);
  public Type getType() { return TYPE; }
}
