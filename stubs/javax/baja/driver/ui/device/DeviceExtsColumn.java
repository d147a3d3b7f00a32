/* Stand-in for Niagara's javax.baja.driver.ui.device.DeviceExtsColumn: the extensions (points, schedules ...) of a
   device row, by name; with dynamic exts, extensions added at run time count too. */
package javax.baja.driver.ui.device;

import javax.baja.driver.BDevice;
import javax.baja.sys.BComponent;
import javax.baja.workbench.mgr.MgrColumn;

public class DeviceExtsColumn extends MgrColumn
{
  public DeviceExtsColumn(BDevice device) { super("Exts", 0); }

  public void setDynamicExts(boolean b) { dynamic = b; }

  public Object get(Object row)
  {
    StringBuilder sb = new StringBuilder();
    BComponent d = (BComponent)row;
    for (BComponent k : d.getChildComponents())
    {
      if (!dynamic && k.getPropertyInParent().isDynamic()) continue;
      if (sb.length() > 0) sb.append(", ");
      sb.append(k.getName());
    }
    return sb.toString();
  }

  private boolean dynamic;
}
