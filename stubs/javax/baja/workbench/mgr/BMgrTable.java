/* Stand-in for Niagara's javax.baja.workbench.mgr.BMgrTable: the table of a manager's components. */
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableModel;

/**
 * Maps rows to components; reload reloads the model then clears the selection, and selection
 * changes refresh the controller's commands.
 */
public class BMgrTable extends BTable
{
  public BMgrTable(MgrModel model) { super(model); }

  public TableModel getComponentModel() { return getModel(); }

  public BComponent getComponentAt(int row) { return (BComponent)getModel().getSubject(row); }

  public BComponent[] getSelectedComponents()
  {
    int[] rows = getSelection().getRows();
    BComponent[] r = new BComponent[rows.length];
    for (int i = 0; i < rows.length; i++) r[i] = getComponentAt(rows[i]);
    return r;
  }

  /** Reloads the rows from the managed component. */
  public void reload()
  {
    ((MgrModel)getModel()).reload();
    getSelection().deselectAll();
  }

  protected void selectionChanged() { ((MgrModel)getModel()).getManager().getController().updateCommands(); }

  public static final Type TYPE = Sys.loadType(BMgrTable.class);
  public Type getType() { return TYPE; }
}
