/* Stand-in for Niagara's javax.baja.driver.BDriverContainer: the station folder that holds the device networks. */
package javax.baja.driver;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDriverContainer extends BComponent
{
  public static final Type TYPE = Sys.loadType(BDriverContainer.class);
  public Type getType() { return TYPE; }
}
