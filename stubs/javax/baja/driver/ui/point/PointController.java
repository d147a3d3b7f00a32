/* Stand-in for Niagara's javax.baja.driver.ui.point.PointController: the commands of a point manager. */
package javax.baja.driver.ui.point;

import javax.baja.workbench.mgr.MgrController;

public class PointController extends MgrController
{
  public PointController(BPointManager manager) { super(manager); }

  protected IMgrCommand[] makeCommands()
  {
    return new IMgrCommand[] { newFolder, allDescendants, newCommand, edit, learnMode, discover, cancel, add, match };
  }
}
