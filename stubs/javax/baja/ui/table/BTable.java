/* Stand-in for Niagara's javax.baja.ui.table.BTable: a table widget holding its model, selection, controller and renderer. */
package javax.baja.ui.table;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BTable extends BWidget
{
  public BTable() { }

  public BTable(TableModel model) { setModel(model); }

  public TableModel getModel() { return model; }
  public void setModel(TableModel model) { this.model = model; model.table = this; }

  public TableSelection getSelection()
  {
    if (selection == null) setSelection(new TableSelection());
    return selection;
  }
  public void setSelection(TableSelection s) { selection = s; s.table = this; }

  public TableController getController()
  {
    if (controller == null) setController(new TableController());
    return controller;
  }
  public void setController(TableController c) { controller = c; c.table = this; }

  /**
   * Not kept, unlike Niagara's BTable, which paints its cells with the renderer.
   */
  public void setCellRenderer(TableCellRenderer r) { r.table = this; }

  public void setMultipleSelection(boolean b) { multiple = b; }

  /**
   * Ignored; Niagara's BTable shows or hides its header.
   */
  public void setHeaderVisible(boolean b) { }
  public void setOptionsButtonVisible(boolean b) { }

  /** Called after the selection changed. */
  protected void selectionChanged() { repaint(); }

  public static final Type TYPE = Sys.loadType(BTable.class);
  public Type getType() { return TYPE; }

  private TableModel model;
  private TableSelection selection;
  private TableController controller;
  boolean multiple = true;
}
