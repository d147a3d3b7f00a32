/* Stand-in for Niagara's javax.baja.workbench.mgr.MgrLearn: the learn (discovery) side of a manager: the discovered
   roots shown in the learn table, the discovery job, and how a discovered object becomes a component (types, row). */
package javax.baja.workbench.mgr;

import com.tridium.workbench.job.BJobBar;
import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.ui.BWidget;
import javax.baja.ui.table.TableModel;

public abstract class MgrLearn extends TableModel
{
  public MgrLearn(BAbstractManager manager) { this.manager = manager; }

  public BAbstractManager getManager() { return manager; }

  protected MgrColumn[] makeColumns() { return new MgrColumn[0]; }

  public MgrColumn[] getColumns()
  {
    if (columns == null) columns = makeColumns();
    return columns;
  }

  protected BWidget makeJobBar() { return new BJobBar(); }

  /** Called when the manager loads a component. */
  public void load(BComponent c) { }

  public void updateRoots(Object[] roots)
  {
    this.roots = roots.clone();
    this.rows = roots.clone();
    if (table != null) table.getSelection().deselectAll();
  }

  /** Opens a row of the learn tree: the children of its object (getChildren) become the rows that follow it. */
  public void expand(int row)
  {
    Object[] r = rows;
    if (!hasChildren(r[row])) return;
    Object[] kids = getChildren(r[row]);
    Object[] n = new Object[r.length + kids.length];
    System.arraycopy(r, 0, n, 0, row + 1);
    System.arraycopy(kids, 0, n, row + 1, kids.length);
    System.arraycopy(r, row + 1, n, row + 1 + kids.length, r.length - row - 1);
    rows = n;
  }

  public Object[] getRoots() { return roots.clone(); }

  public BJob getJob() { return job; }

  /** Follows a discovery job: jobComplete is called once it has finished. */
  public void setJob(BJob job)
  {
    this.job = job;
    manager.registerForComponentEvents(job);
    checkJob();
  }

  public void setJob(BOrd ord) { setJob((BJob)ord.get((BObject)manager.getCurrentValue())); }

  public void jobComplete(BJob job) { }

  void componentEvent(BComponentEvent e) { if (e.getSourceComponent() == job) checkJob(); }

  private void checkJob()
  {
    BJob j = job;
    if (j == null || !j.getJobState().isComplete()) return;
    synchronized (this)
    {
      if (completed == j) return;
      completed = j;
    }
    jobComplete(j);
  }

  public MgrTypeInfo[] toTypes(Object discovered) throws Exception { return manager.getModel().getNewTypes(); }

  public void toRow(Object discovered, MgrEditRow row) throws Exception { }

  public boolean isExisting(Object discovered, BComponent c) { return false; }

  public boolean isMatchable(Object discovered, BComponent c) { return true; }

  /** The manager's row component that already stands for the discovered object, or null. */
  public BComponent getExisting(Object discovered)
  {
    for (BComponent c : manager.getModel().getRows()) if (isExisting(discovered, c)) return c;
    return null;
  }

  public boolean hasChildren(Object discovered) { return false; }
  public Object[] getChildren(Object discovered) { return new Object[0]; }
  public boolean isDepthExpandable(int depth) { return false; }
  public BImage getIcon(Object discovered) { return null; }

  public BLearnTable getTable()
  {
    if (table == null) table = new BLearnTable(this);
    return table;
  }

  public int getRowCount() { return rows.length; }
  public int getColumnCount() { return getColumns().length; }
  public String getColumnName(int col) { return getColumns()[col].getDisplayName(); }
  public Object getValueAt(int row, int col) { return getColumns()[col].get(rows[row]); }
  public Object getSubject(int row) { return rows[row]; }
  public BImage getRowIcon(int row) { return getIcon(rows[row]); }

  private final BAbstractManager manager;
  private MgrColumn[] columns;
  private volatile Object[] roots = new Object[0];
  /** The roots and the children of the rows opened, in table order. */
  private volatile Object[] rows = new Object[0];
  private volatile BJob job;
  private BJob completed;
  private BLearnTable table;
}
