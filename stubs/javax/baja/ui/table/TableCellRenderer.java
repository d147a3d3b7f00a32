/* Stand-in for Niagara's javax.baja.ui.table.TableCellRenderer: text and colours of table cells; nothing is painted. */
package javax.baja.ui.table;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.Graphics;

public class TableCellRenderer
{
  public static class Cell
  {
    public Object value;
    public int row;
    public int column;
    public double width;
    public double height;
  }

  public BTable getTable() { return table; }
  public TableSelection getSelection() { return table.getSelection(); }

  public String getCellText(Cell cell) { return String.valueOf(cell.value); }

  public BBrush getForeground(Cell cell) { return BColor.black.toBrush(); }
  public BBrush getSelectionForeground(Cell cell) { return getForeground(cell); }
  public BBrush getSelectionBackground(Cell cell) { return null; }

  /**
   * Paints nothing here, unlike Niagara, which draws the cell's background and text.
   */
  public void paintCell(Graphics g, Cell cell) { }

  BTable table;
}
