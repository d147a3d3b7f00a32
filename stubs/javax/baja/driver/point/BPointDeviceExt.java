/* Stand-in for Niagara's javax.baja.driver.point.BPointDeviceExt: the "points" extension of a device, holding proxy points and point folders. */
package javax.baja.driver.point;

import java.util.ArrayList;
import java.util.List;

import javax.baja.control.BControlPoint;
import javax.baja.driver.BDevice;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BPointDeviceExt extends BComponent implements BIPointFolder
{
  public BDevice getDevice()
  {
    BComplex p = getParent();
    while (p != null && !(p instanceof BDevice)) p = p.getParent();
    return (BDevice)p;
  }

  public BPointDeviceExt getDeviceExt() { return this; }

  /** Every control point below, in point folders too. */
  public BControlPoint[] getPoints()
  {
    List<BControlPoint> l = new ArrayList<>();
    collect(this, l);
    return l.toArray(new BControlPoint[0]);
  }

  private static void collect(BComponent c, List<BControlPoint> l)
  {
    for (BComponent k : c.getChildComponents())
    {
      if (k instanceof BControlPoint) l.add((BControlPoint)k);
      else if (k instanceof BIPointFolder) collect(k, l);
    }
  }

  public static final Type TYPE = Sys.loadType(BPointDeviceExt.class);
  public Type getType() { return TYPE; }
}
