/* Stand-in for Niagara's javax.baja.control.BEnumPoint: a control point whose out is a BStatusEnum. */
package javax.baja.control;

import javax.baja.status.BStatusEnum;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEnumPoint extends BControlPoint
{
  public static final Property out = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY, new BStatusEnum(), null);

  public static final Type TYPE = Sys.loadType(BEnumPoint.class);
  public Type getType() { return TYPE; }
}
