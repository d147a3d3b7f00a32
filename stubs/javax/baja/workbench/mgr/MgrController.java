/* Stand-in for Niagara's javax.baja.workbench.mgr.MgrController: the commands of a manager (new, edit, learn mode,
   discover, cancel, add, match ...) and what they do; commands run their do-methods when invoked. */
package javax.baja.workbench.mgr;

import java.util.ArrayList;
import java.util.List;
import javax.baja.job.BJob;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.ui.BButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.folder.FolderModel;

/**
 * Builds the manager's commands and lays them out as buttons in a flow pane. All commands but
 * learnMode call their matching do-method when invoked. updateCommands enables them from the rows
 * selected in the manager and learn tables and from the learn job's state.
 */
public class MgrController
{
  public interface IMgrCommand
  {
    int getFlags();
    void setFlags(int flags);
  }

  public static class MgrCommand extends Command implements IMgrCommand
  {
    public MgrCommand(BWidget owner, Lexicon lex, String key) { super(owner, lex, key); }
    MgrCommand(BWidget owner, String label) { super(owner, label); }

    public int getFlags() { return flags; }
    public void setFlags(int flags) { this.flags = flags; }

    private int flags;
  }

  public static class MgrToggleCommand extends ToggleCommand implements IMgrCommand
  {
    public MgrToggleCommand(BWidget owner, Lexicon lex, String key) { super(owner, lex, key); }
    MgrToggleCommand(BWidget owner, String label) { super(owner, label); }

    public int getFlags() { return flags; }
    public void setFlags(int flags) { this.flags = flags; }

    private int flags;
  }

  public MgrController(BAbstractManager manager)
  {
    this.manager = manager;
    newFolder = new MgrCommand(manager, "New Folder") { public CommandArtifact doInvoke() throws Exception { return doNewFolder(); } };
    allDescendants = new MgrToggleCommand(manager, "All Descendants")
    {
      public CommandArtifact doInvoke() throws Exception
      {
        super.doInvoke();
        if (getManager().getModel() instanceof FolderModel) ((FolderModel)getManager().getModel()).setAllDescendants(isSelected());
        doAllDescendants(isSelected());
        return null;
      }
    };
    newCommand = new MgrCommand(manager, "New") { public CommandArtifact doInvoke() throws Exception { return doNew(null); } };
    edit = new MgrCommand(manager, "Edit") { public CommandArtifact doInvoke() throws Exception { return doEdit(null); } };
    learnMode = new MgrToggleCommand(manager, "Learn Mode");
    discover = new MgrCommand(manager, "Discover") { public CommandArtifact doInvoke() throws Exception { return doDiscover(null); } };
    cancel = new MgrCommand(manager, "Cancel") { public CommandArtifact doInvoke() throws Exception { return doCancel(null); } };
    add = new MgrCommand(manager, "Add") { public CommandArtifact doInvoke() throws Exception { return doAdd(null); } };
    match = new MgrCommand(manager, "Match") { public CommandArtifact doInvoke() throws Exception { return doMatch(null); } };
    quickAdd = new MgrCommand(manager, "Quick Add") { public CommandArtifact doInvoke() throws Exception { return doAdd(null); } };
    quickMatch = new MgrCommand(manager, "Quick Match") { public CommandArtifact doInvoke() throws Exception { return doMatch(null); } };
  }

  public BAbstractManager getManager() { return manager; }

  public BMgrTable getTable() { return manager.getModel().getTable(); }

  public BLearnTable getLearnTable() { return manager.getLearn() == null ? null : manager.getLearn().getTable(); }

  public int[] getSelectedRows() { return getTable().getSelection().getRows(); }

  protected IMgrCommand[] makeCommands() { return new IMgrCommand[] { newCommand, edit, learnMode, discover, cancel, add, match }; }

  /** The command buttons; a command's drop-down commands get buttons of their own. */
  public BWidget makeActionBar() { return makeActionPane(makeCommands()); }

  public BWidget makeActionPane(IMgrCommand[] commands)
  {
    BFlowPane pane = new BFlowPane();
    for (IMgrCommand c : commands)
    {
      pane.add(null, new BButton((Command)c));
      IMgrCommand[] more = getDropDownCommands(c);
      if (more != null) for (IMgrCommand m : more) pane.add(null, new BButton((Command)m));
    }
    return pane;
  }

  public IMgrCommand[] getDropDownCommands(IMgrCommand command) { return null; }

  /** Enables the commands that the selections allow. */
  public void updateCommands()
  {
    BLearnTable lt = getLearnTable();
    int learned = lt == null ? 0 : lt.getSelection().getRows().length;
    int rows = getSelectedRows().length;
    BJob job = manager.getLearn() == null ? null : manager.getLearn().getJob();
    edit.setEnabled(rows > 0);
    add.setEnabled(learned > 0);
    quickAdd.setEnabled(learned > 0);
    match.setEnabled(learned == 1 && rows == 1);
    quickMatch.setEnabled(learned == 1 && rows == 1);
    cancel.setEnabled(job != null && !job.getJobState().isComplete());
  }

  public MgrEdit makeEdit(String label) { return new MgrEdit(manager, label); }

  /** No default folder type here; folder managers of a driver override this. */
  public CommandArtifact doNewFolder() throws Exception { return null; }

  public void doAllDescendants(boolean load) { manager.getModel().getTable().reload(); }

  /** A new component of the model's first new type. */
  public CommandArtifact doNew(Context cx) throws Exception
  {
    // Takes only the first new type and makes one instance, with no prompt. Workbench's New
    // command asks for the type and the number to add first. An empty type list gives null.
    MgrTypeInfo[] types = manager.getModel().getNewTypes();
    if (types.length == 0) return null;
    MgrEdit e = makeEdit(newCommand.getLabel());
    e.addRow(manager.getModel().newInstance(types[0]));
    return e.invoke(cx);
  }

  public CommandArtifact doEdit(Context cx) throws Exception
  {
    MgrEdit e = makeEdit(edit.getLabel());
    for (BComponent c : getTable().getSelectedComponents()) e.addRow(c);
    return e.invoke(cx);
  }

  public CommandArtifact doDiscover(Context cx) throws Exception
  {
    learnMode.setSelected(true);
    return null;
  }

  public CommandArtifact doCancel(Context cx) throws Exception
  {
    BJob job = manager.getLearn() == null ? null : manager.getLearn().getJob();
    if (job != null) job.cancel();
    return null;
  }

  /** Adds a component for each selected discovered object, of its first type, filled by the learn's toRow. */
  public CommandArtifact doAdd(Context cx) throws Exception
  {
    MgrLearn learn = manager.getLearn();
    BLearnTable lt = getLearnTable();
    if (lt == null) return null;
    MgrEdit e = makeEdit(add.getLabel());
    List<Object> done = new ArrayList<>();
    for (Object o : lt.getSelectedObjects())
    {
      MgrTypeInfo[] types = learn.toTypes(o);
      if (types == null || types.length == 0) continue;
      MgrEditRow row = e.addRow(manager.getModel().newInstance(types[0]), o);
      learn.toRow(o, row);
      done.add(o);
    }
    return done.isEmpty() ? null : e.invoke(cx);
  }

  /** Matches the selected discovered object to the selected component. */
  public CommandArtifact doMatch(Context cx) throws Exception
  {
    BLearnTable lt = getLearnTable();
    if (lt == null) return null;
    Object[] objs = lt.getSelectedObjects();
    BComponent[] comps = getTable().getSelectedComponents();
    if (objs.length != 1 || comps.length != 1 || !manager.getLearn().isMatchable(objs[0], comps[0])) return null;
    return doMatch(objs[0], comps[0], cx);
  }

  protected CommandArtifact doMatch(Object discovered, BComponent component, Context cx) throws Exception
  {
    MgrEdit e = makeEdit(match.getLabel());
    manager.getLearn().toRow(discovered, e.addRow(component, discovered));
    return e.invoke(cx);
  }

  private final BAbstractManager manager;

  public final MgrCommand newFolder;
  public final MgrToggleCommand allDescendants;
  public final MgrCommand newCommand;
  public final MgrCommand edit;
  public final MgrToggleCommand learnMode;
  public final MgrCommand discover;
  public final MgrCommand cancel;
  public final MgrCommand add;
  public final MgrCommand match;
  public final MgrCommand quickAdd;
  public final MgrCommand quickMatch;
}
