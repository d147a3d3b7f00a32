/* Stand-in for Niagara's javax.baja.workbench.mgr.MgrEdit: an edit of rows (new or existing components). There is no
   edit dialog here: invoke commits the rows as they are. */
package javax.baja.workbench.mgr;

import java.util.ArrayList;
import java.util.List;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.ui.CommandArtifact;

public class MgrEdit
{
  public MgrEdit(BAbstractManager manager, String label) { this.manager = manager; }

  public MgrEditRow addRow(BComponent target) { return addRow(target, null); }

  /** A row for target; a target not yet in a parent is new and is added to the component the manager shows. */
  MgrEditRow addRow(BComponent target, Object discovery)
  {
    BComponent parent = target.getParent() != null ? (BComponent)target.getParent() : (BComponent)manager.getCurrentValue();
    MgrEditRow r = new MgrEditRow(manager, target, parent, discovery);
    rows.add(r);
    return r;
  }

  public MgrEditRow[] getRows() { return rows.toArray(new MgrEditRow[0]); }

  public CommandArtifact invoke(Context cx) throws Exception
  {
    this.cx = cx;
    return commit();
  }

  /** Saves every row to its target, then adds the new targets through the model. */
  public CommandArtifact commit() throws Exception
  {
    List<MgrEditRow> added = new ArrayList<>();
    for (MgrEditRow r : rows)
    {
      r.save(cx);
      if (r.getTarget().getParent() == null) added.add(r);
    }
    if (added.isEmpty()) return null;
    return manager.getModel().addInstances(added.toArray(new MgrEditRow[0]), cx);
  }

  private final BAbstractManager manager;
  private final List<MgrEditRow> rows = new ArrayList<>();
  private Context cx;
}
