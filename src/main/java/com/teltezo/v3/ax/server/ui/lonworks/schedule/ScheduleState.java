/*
 * Holds one shared ScheduleState that extends MgrState's save and restore. On save it remembers
 * the shell's active ord and the learned rows of the manager's ScheduleLearn. On restore it runs
 * the base restore first, then reapplies the saved rows through restoreForOrd only when the
 * current ord matches the saved one segment by segment, ignoring view segments.
 */
package com.teltezo.v3.ax.server.ui.lonworks.schedule;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrState;

public class ScheduleState
  extends MgrState
{
  private static ScheduleState state = new ScheduleState();
  BOrd lastSaveTwinOrd;
  Object[] lastLearn;

  public static ScheduleState getState()
  {
    return state;
  }

  public static String toKey(BBcpLonScheduleExportManager m)
  {
    // Every manager gets the same constant key; the argument is not consulted.
    return "bcsv3:BcpLonScheduleManager";
  }

  public void save(BAbstractManager m)
  {
    super.save(m);
    lastSaveTwinOrd = m.getWbShell().getActiveOrd();
  }

  public void restore(BAbstractManager m)
  {
    super.restore(m);
    if (lastSaveTwinOrd == null)
    {
      return;
    }
    OrdQuery[] m1Qs = m.getWbShell().getActiveOrd().parse();
    OrdQuery[] m2Qs = lastSaveTwinOrd.parse();
    // Only as many segments as the shorter ord has are compared, so an ord that extends the saved
    // one still matches. For example, a saved ord of two slot segments and a current ord of those
    // two plus a third compare two segments and restore.
    int len = Math.min(m1Qs.length, m2Qs.length);
    for (int i = 0; i < len; i++)
    {
      String m1Str = m1Qs[i].toString();
      String m2Str = m2Qs[i].toString();
      if ((m1Str.startsWith("view")) || (m2Str.startsWith("view")))
      {
        continue;
      }
      // Any differing segment that is not a view segment ends the restore without reapplying the
      // learned rows.
      if (!m1Qs[i].toString().equals(m2Qs[i].toString()))
      {
        return;
      }
    }
    restoreForOrd(m);
  }

  protected void saveForOrd(BAbstractManager m)
  {
    super.saveForOrd(m);
    // Stores a reference to the learn object's array, taken after the base class has saved its own
    // state.
    lastLearn = ((ScheduleLearn)m.getLearn()).lastLearn;
  }

  protected void restoreForOrd(BAbstractManager m)
  {
    super.restoreForOrd(m);
    ScheduleLearn l = (ScheduleLearn)m.getLearn();
    // When nothing was saved, the learn table keeps its current rows.
    if (lastLearn != null)
      l.updateRoots(lastLearn);
  }

  static void d(String msg)
  {
    System.out.println("SchState:" + msg);
  }
}
