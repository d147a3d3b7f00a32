/* Stand-in for Niagara's javax.baja.driver.point.BPointFolder: a folder of proxy points under a point device extension. */
package javax.baja.driver.point;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPointFolder extends BComponent implements BIPointFolder
{
  public BPointDeviceExt getDeviceExt()
  {
    BComplex p = getParent();
    while (p != null && !(p instanceof BPointDeviceExt)) p = p.getParent();
    return (BPointDeviceExt)p;
  }

  public static final Type TYPE = Sys.loadType(BPointFolder.class);
  public Type getType() { return TYPE; }
}
