/* Stand-in for Niagara's javax.baja.workbench.mgr.BAbstractManager: a manager view. It makes (on first use) and keeps
   its model, controller, learn and state, loads the managed component into them, and follows component events:
   adds and removes reload the rows, a finished discovery job reaches the learn's jobComplete. */
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.workbench.view.BWbComponentView;

public abstract class BAbstractManager extends BWbComponentView
{
  public static final Type TYPE = Sys.loadType(BAbstractManager.class);
  public Type getType() { return TYPE; }

  protected abstract MgrModel makeModel();
  protected MgrController makeController() { return new MgrController(this); }
  protected MgrLearn makeLearn() { return null; }
  protected MgrState makeState() { return new MgrState(); }

  public MgrModel getModel()
  {
    if (model == null) model = makeModel();
    return model;
  }

  public MgrController getController()
  {
    if (controller == null) controller = makeController();
    return controller;
  }

  /** The learn side, or null for a manager without discovery. */
  public MgrLearn getLearn()
  {
    if (!learnMade)
    {
      learn = makeLearn();
      learnMade = true;
    }
    return learn;
  }

  /** Loading another component first saves the state of the one shown. */
  public void loadValue(BObject value, Context cx)
  {
    if (getCurrentValue() != null) saveState();
    super.loadValue(value, cx);
  }

  protected void doLoadValue(BObject value, Context cx)
  {
    BComponent c = (BComponent)value;
    if (getContent() == null) setContent(makeContent());
    restoreState();
    getModel().load(c);
    if (getLearn() != null) getLearn().load(c);
    getController().updateCommands();
  }

  /** Learn table (with its job bar) beside the manager's table, the command buttons below. */
  private BWidget makeContent()
  {
    BEdgePane pane = new BEdgePane();
    if (getLearn() != null)
    {
      BEdgePane learnPane = new BEdgePane();
      learnPane.setTop(getLearn().makeJobBar());
      learnPane.setCenter(getLearn().getTable());
      BSplitPane split = new BSplitPane();
      split.setWidget1(learnPane);
      split.setWidget2(getModel().getTable());
      pane.setCenter(split);
    }
    else pane.setCenter(getModel().getTable());
    pane.setBottom(getController().makeActionBar());
    return pane;
  }

  public void restoreState()
  {
    MgrState s = MgrState.getCached(getType().toString());
    if (s != null) s.restore(this);
  }

  public void saveState()
  {
    MgrState s = makeState();
    if (s == null) return;
    s.save(this);
    MgrState.cache(getType().toString(), s);
  }

  public void handleComponentEvent(BComponentEvent event)
  {
    MgrLearn l = getLearn();
    if (l != null) l.componentEvent(event);
    int id = event.getId();
    if ((id == 1 || id == 2) && getModel().isParent(event.getSourceComponent())) getModel().getTable().reload();
  }

  private MgrModel model;
  private MgrController controller;
  private MgrLearn learn;
  private boolean learnMade;
}
