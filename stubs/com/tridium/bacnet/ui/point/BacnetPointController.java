/* Stand-in for Niagara's com.tridium.bacnet.ui.point.BacnetPointController: the commands of a BACnet point manager. */
package com.tridium.bacnet.ui.point;

import javax.baja.driver.ui.point.BPointManager;
import javax.baja.driver.ui.point.PointController;

public class BacnetPointController extends PointController
{
  public BacnetPointController(BPointManager manager) { super(manager); }

  /** Turns every command off, e.g. when the loaded value is not a point folder. */
  public void disableAll()
  {
    newCommand.setEnabled(false);
    edit.setEnabled(false);
    discover.setEnabled(false);
    add.setEnabled(false);
    match.setEnabled(false);
    quickAdd.setEnabled(false);
    quickMatch.setEnabled(false);
  }
}
