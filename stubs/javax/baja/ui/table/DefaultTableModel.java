/* Stand-in for Niagara's javax.baja.ui.table.DefaultTableModel: a table model over rows of cell values. */
package javax.baja.ui.table;

import java.util.ArrayList;
import java.util.List;

public class DefaultTableModel extends TableModel
{
  public DefaultTableModel(String[] columnNames) { this.names = columnNames.clone(); }

  public int getRowCount() { return rows.size(); }
  public int getColumnCount() { return names.length; }
  public String getColumnName(int col) { return names[col]; }
  public Object getValueAt(int row, int col) { return rows.get(row)[col]; }

  public void addRow(Object[] row) { rows.add(row.clone()); }
  public void set(int row, int col, Object value) { rows.get(row)[col] = value; }
  public void removeAllRows() { rows.clear(); }

  private final String[] names;
  private final List<Object[]> rows = new ArrayList<>();
}
