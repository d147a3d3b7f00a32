/* Stand-in for Niagara's javax.baja.ui.table.TableModel: rows and columns of a BTable. */
package javax.baja.ui.table;

import javax.baja.gx.BImage;

public abstract class TableModel
{
  public abstract int getRowCount();
  public abstract int getColumnCount();
  public abstract String getColumnName(int col);
  public abstract Object getValueAt(int row, int col);

  /** The object a row stands for. */
  public Object getSubject(int row) { return null; }

  public BImage getRowIcon(int row) { return null; }

  public BTable getTable() { return table; }

  public TableSelection getSelection() { return table.getSelection(); }

  BTable table;
}
