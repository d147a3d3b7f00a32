/* Stand-in for Niagara's javax.baja.workbench.mgr.MgrModel: the rows (child components of the managed component, of the
   include types) and columns of a manager, the types it creates and how it adds them. */
package javax.baja.workbench.mgr;

import java.util.ArrayList;
import java.util.List;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.table.TableModel;

public class MgrModel extends TableModel
{
  public MgrModel(BAbstractManager manager) { this.manager = manager; }

  public BAbstractManager getManager() { return manager; }

  protected MgrColumn[] makeColumns() { return new MgrColumn[] { new MgrColumn.Name(), new MgrColumn.Type(0) }; }

  public MgrColumn[] getColumns()
  {
    if (columns == null) columns = makeColumns();
    return columns;
  }

  public MgrTypeInfo[] getNewTypes() { return new MgrTypeInfo[0]; }

  public Type[] getIncludeTypes() { return new Type[] { BComponent.TYPE }; }

  public int getSubscribeDepth() { return 1; }

  public BComponent newInstance(MgrTypeInfo type) throws Exception { return type.newInstance(); }

  public MgrTypeInfo toType(BComponent c) { return MgrTypeInfo.make(c); }

  /** Adds each row's target to its parent under the row's name (made unique). */
  public CommandArtifact addInstances(MgrEditRow[] rows, Context cx) throws Exception
  {
    for (MgrEditRow r : rows)
    {
      BComponent parent = r.getTargetParent();
      String name = r.getName();
      String n = name;
      for (int i = 1; parent.get(n) != null; i++) n = name + i;
      parent.add(n, r.getTarget(), 0, cx);
    }
    reload();
    return null;
  }

  /** Loads the rows of the component the manager shows. */
  public void load(BComponent c)
  {
    root = c;
    c.lease(getSubscribeDepth());
    List<BComponent> r = new ArrayList<>();
    List<BComponent> p = new ArrayList<>();
    collect(c, r, p);
    rows = r;
    parents = p;
  }

  /** Adds the rows under c to rows and the components they sit in to parents. */
  protected void collect(BComponent c, List<BComponent> rows, List<BComponent> parents)
  {
    parents.add(c);
    for (BComponent k : c.getChildComponents()) if (isIncluded(k)) rows.add(k);
  }

  protected boolean isIncluded(BComponent c)
  {
    for (Type t : getIncludeTypes()) if (c.getType().is(t)) return true;
    return false;
  }

  void reload() { if (root != null) load(root); }

  /** Whether a component's children are rows here. */
  boolean isParent(BComponent c) { return parents.contains(c); }

  BComponent[] getRows() { return rows.toArray(new BComponent[0]); }

  public BMgrTable getTable()
  {
    if (table == null) table = makeTable();
    return table;
  }

  protected BMgrTable makeTable() { return new BMgrTable(this); }

  public int getRowCount() { return rows.size(); }
  public int getColumnCount() { return getColumns().length; }
  public String getColumnName(int col) { return getColumns()[col].getDisplayName(); }
  public Object getValueAt(int row, int col) { return getColumns()[col].get(rows.get(row)); }
  public Object getSubject(int row) { return rows.get(row); }

  private final BAbstractManager manager;
  private MgrColumn[] columns;
  private BComponent root;
  private volatile List<BComponent> rows = new ArrayList<>();
  private volatile List<BComponent> parents = new ArrayList<>();
  private BMgrTable table;
}
