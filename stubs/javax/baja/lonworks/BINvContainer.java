/* Stand-in for Niagara's javax.baja.lonworks.BINvContainer: a component holding nvs (a device or a lon object). */
package javax.baja.lonworks;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BINvContainer
{
  BLonDevice getLonDevice();
  BComponent asComponent();

  Type TYPE = Sys.loadType(BINvContainer.class);
}
