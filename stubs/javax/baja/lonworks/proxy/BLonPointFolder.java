/* Stand-in for Niagara's javax.baja.lonworks.proxy.BLonPointFolder: a folder of LonWorks proxy points. */
package javax.baja.lonworks.proxy;

import javax.baja.driver.point.BPointFolder;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLonPointFolder extends BPointFolder
{
  public static final Type TYPE = Sys.loadType(BLonPointFolder.class);
  public Type getType() { return TYPE; }
}
