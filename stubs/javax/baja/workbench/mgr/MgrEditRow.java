/* Stand-in for Niagara's javax.baja.workbench.mgr.MgrEditRow: one component being edited or added: its name and one
   cell per model column. Cells start as the target's values; cells that are set are saved to the target on commit. */
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;

public class MgrEditRow
{
  MgrEditRow(BAbstractManager manager, BComponent target, BComponent parent, Object discovery)
  {
    this.manager = manager;
    this.target = target;
    this.parent = parent;
    this.discovery = discovery;
    columns = manager.getModel().getColumns();
    cells = new BValue[columns.length];
    loaded = new boolean[columns.length];
    set = new boolean[columns.length];
  }

  public BAbstractManager getManager() { return manager; }
  public BComponent getTarget() { return target; }

  /** Where a new target is added: the component the manager shows. */
  public BComponent getTargetParent() { return parent; }

  /** The discovered object the row was made from (learn add or match), or null. */
  public Object getDiscovery() { return discovery; }

  public String getName()
  {
    if (name != null) return name;
    if (defaultName != null) return defaultName;
    if (target.getName() != null) return target.getName();
    return MgrTypeInfo.make(target).toSlotName();
  }

  public void setName(String name) { this.name = name; }
  public void setDefaultName(String name) { this.defaultName = name; }

  public BValue getCell(MgrColumn col) { return getCell(index(col)); }

  public BValue getCell(int i)
  {
    if (!loaded[i])
    {
      cells[i] = columns[i].load(this);
      loaded[i] = true;
    }
    return cells[i];
  }

  public void setCell(MgrColumn col, BValue value) { setCell(index(col), value); }

  void setCell(int i, BValue value)
  {
    cells[i] = value;
    loaded[i] = true;
    set[i] = true;
  }

  /** Writes the cells that were set to the target, column by column. */
  void save(Context cx)
  {
    for (int i = 0; i < columns.length; i++) if (set[i]) columns[i].save(this, cells[i], cx);
  }

  private int index(MgrColumn col)
  {
    for (int i = 0; i < columns.length; i++) if (columns[i] == col) return i;
    throw new IllegalArgumentException("column not in the manager's model: " + (col == null ? null : col.getDisplayName()));
  }

  private final BAbstractManager manager;
  private final BComponent target;
  private final BComponent parent;
  private final Object discovery;
  private final MgrColumn[] columns;
  private final BValue[] cells;
  private final boolean[] loaded, set;
  private String name, defaultName;
}
