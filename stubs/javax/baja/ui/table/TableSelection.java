/* Stand-in for Niagara's javax.baja.ui.table.TableSelection: the selected rows of a BTable; every change calls updateTable. */
package javax.baja.ui.table;

import java.util.TreeSet;

public class TableSelection
{
  public BTable getTable() { return table; }
  public TableModel getModel() { return table.getModel(); }

  /** The first selected row, or -1. */
  public int getRow() { return rows.isEmpty() ? -1 : rows.first(); }

  public int[] getRows()
  {
    int[] r = new int[rows.size()];
    int i = 0;
    for (Integer x : rows) r[i++] = x;
    return r;
  }

  public boolean isSelected(int row) { return rows.contains(row); }

  public void select(int row) { select(row, false); }

  /** Selects row; with add (and multiple selection) the rows already selected stay selected. */
  public void select(int row, boolean add)
  {
    if (!add || !table.multiple) rows.clear();
    rows.add(row);
    updateTable();
  }

  public void deselect(int row)
  {
    rows.remove(row);
    updateTable();
  }

  public void deselectAll()
  {
    rows.clear();
    updateTable();
  }

  /** Called after each change of the selection. */
  public void updateTable() { table.selectionChanged(); }

  BTable table;
  private final TreeSet<Integer> rows = new TreeSet<>();
}
