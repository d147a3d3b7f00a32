/* Stand-in for Niagara's javax.baja.workbench.mgr.folder.FolderState: manager state that also keeps "all descendants". */
package javax.baja.workbench.mgr.folder;

import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrState;

/**
 * Also keeps the all-descendants toggle per manager type and restores it to a FolderModel.
 */
public class FolderState extends MgrState
{
  protected void saveForType(BAbstractManager m)
  {
    super.saveForType(m);
    allDescendants = m.getController().allDescendants.isSelected();
  }

  protected void restoreForType(BAbstractManager m)
  {
    super.restoreForType(m);
    m.getController().allDescendants.setSelected(allDescendants);
    if (m.getModel() instanceof FolderModel) ((FolderModel)m.getModel()).setAllDescendants(allDescendants);
  }

  private boolean allDescendants;
}
