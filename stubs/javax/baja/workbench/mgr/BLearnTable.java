/* Stand-in for Niagara's javax.baja.workbench.mgr.BLearnTable: the table of discovered objects. */
package javax.baja.workbench.mgr;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.table.BTable;

/**
 * Maps selected rows to learn subjects, and selection changes refresh the manager's commands.
 */
public class BLearnTable extends BTable
{
  public BLearnTable(MgrLearn learn) { super(learn); }

  public Object[] getSelectedObjects()
  {
    int[] rows = getSelection().getRows();
    Object[] r = new Object[rows.length];
    for (int i = 0; i < rows.length; i++) r[i] = getModel().getSubject(rows[i]);
    return r;
  }

  protected void selectionChanged() { ((MgrLearn)getModel()).getManager().getController().updateCommands(); }

  public static final Type TYPE = Sys.loadType(BLearnTable.class);
  public Type getType() { return TYPE; }
}
