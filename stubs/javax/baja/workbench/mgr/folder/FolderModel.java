/* Stand-in for Niagara's javax.baja.workbench.mgr.folder.FolderModel: a manager model that, with "all descendants",
   also shows the rows inside (device or point) folders. */
package javax.baja.workbench.mgr.folder;

import java.util.List;
import javax.baja.driver.BDeviceFolder;
import javax.baja.driver.point.BPointFolder;
import javax.baja.sys.BComponent;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrModel;

public class FolderModel extends MgrModel
{
  public FolderModel(BAbstractManager manager) { super(manager); }

  public boolean isAllDescendants() { return allDescendants; }
  public void setAllDescendants(boolean b) { allDescendants = b; }

  protected void collect(BComponent c, List<BComponent> rows, List<BComponent> parents)
  {
    super.collect(c, rows, parents);
    if (!allDescendants) return;
    for (BComponent k : c.getChildComponents())
      if (k instanceof BDeviceFolder || k instanceof BPointFolder) collect(k, rows, parents);
  }

  private volatile boolean allDescendants;
}
