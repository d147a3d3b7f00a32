/* Stand-in for Niagara's javax.baja.ui.table.TableController: handles input on a BTable (clicks select rows). */
package javax.baja.ui.table;

import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.event.BMouseEvent;

public class TableController
{
  public BTable getTable() { return table; }
  public TableModel getModel() { return table.getModel(); }
  public TableSelection getSelection() { return table.getSelection(); }

  public void focusGained(BFocusEvent event) { }

  /**
   * Always selects just this row; Niagara's controller also honours Ctrl and Shift.
   */
  protected void cellPressed(BMouseEvent event, int row, int col) { getSelection().select(row); }
  protected void cellReleased(BMouseEvent event, int row, int col) { }
  protected void cellEntered(BMouseEvent event, int row, int col) { }
  protected void cellExited(BMouseEvent event, int row, int col) { }
  protected void backgroundReleased(BMouseEvent event) { getSelection().deselectAll(); }

  BTable table;
}
