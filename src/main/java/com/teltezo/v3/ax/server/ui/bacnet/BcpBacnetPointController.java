/*
 * Point manager controller for BACnet devices that gates the Add command on the learn table
 * selection and starts point discovery as a job on the device extension.
 */
package com.teltezo.v3.ax.server.ui.bacnet;

import javax.baja.driver.ui.point.PointController;
import javax.baja.naming.BOrd;
import javax.baja.sys.Context;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.mgr.BLearnTable;

public class BcpBacnetPointController
  extends PointController
{
  public void updateCommands()
  {
    super.updateCommands();
    
    // The manager's learn model is cast to BcpPointLearn; toTypes returning null marks a
    // discovered row that cannot be turned into a point.
    BcpPointLearn learn = (BcpPointLearn)getManager().getLearn();
    boolean isAddable = false;
    
    BLearnTable table = getLearnTable();
    // With no learn table, or no selected row that maps to types, Add stays disabled; the first
    // row that maps is enough to enable it.
    if (table != null)
    {
      Object[] sel = table.getSelectedObjects();
      for (int i = 0; i < sel.length; i++) {
        if (learn.toTypes(sel[i]) != null)
        {
          isAddable = true;
          break;
        }
      }
    }
    add.setEnabled(isAddable);
  }
  
  /**
   * Switches off the seven commands listed here.
   */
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
  
  public CommandArtifact doDiscover(Context cx)
    throws Exception
  {
    // The superclass discovery runs first, then the device extension submits its own point
    // discovery job.
    super.doDiscover(cx);
    BOrd jobs = ((BBcpBacnetPointManager)getManager()).getDeviceExt().submitPointDiscoveryJob();
    // Only a real job ord is attached to the learn model; null or BOrd.DEFAULT leaves the current
    // job as it was. No artifact is returned.
    if ((jobs != null) && (!jobs.equals(BOrd.DEFAULT))) {
      getManager().getLearn().setJob(jobs);
    }
    return null;
  }
  
  public BcpBacnetPointController(BBcpBacnetPointManager pointMgr)
  {
    super(pointMgr);
  }
}
