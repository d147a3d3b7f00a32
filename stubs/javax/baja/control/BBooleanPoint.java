/* Stand-in for Niagara's javax.baja.control.BBooleanPoint: a control point whose out is a BStatusBoolean. */
package javax.baja.control;

import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBooleanPoint extends BControlPoint
{
  public static final Property out = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY, new BStatusBoolean(), null);

  public static final Type TYPE = Sys.loadType(BBooleanPoint.class);
  public Type getType() { return TYPE; }
}
