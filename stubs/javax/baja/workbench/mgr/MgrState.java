/* Stand-in for Niagara's javax.baja.workbench.mgr.MgrState: what a manager keeps between loads, per manager type
   (learn mode) and per ord (the learn roots, restored only for the same ord). States are cached by key. */
package javax.baja.workbench.mgr;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.baja.naming.BOrd;

public class MgrState
{
  public static MgrState getCached(String key) { return cache.get(key); }

  public static void cache(String key, MgrState state) { cache.put(key, state); }

  public void save(BAbstractManager m)
  {
    ord = m.getWbShell().getActiveOrd();
    saveForType(m);
    saveForOrd(m);
  }

  public void restore(BAbstractManager m)
  {
    restoreForType(m);
    if (ord != null && ord.equals(m.getWbShell().getActiveOrd())) restoreForOrd(m);
  }

  protected void saveForType(BAbstractManager m) { learnMode = m.getController().learnMode.isSelected(); }

  protected void restoreForType(BAbstractManager m) { m.getController().learnMode.setSelected(learnMode); }

  protected void saveForOrd(BAbstractManager m) { roots = m.getLearn() != null ? m.getLearn().getRoots() : null; }

  protected void restoreForOrd(BAbstractManager m) { if (roots != null && m.getLearn() != null) m.getLearn().updateRoots(roots); }

  private static final Map<String, MgrState> cache = new ConcurrentHashMap<>();

  private BOrd ord;
  private boolean learnMode;
  private Object[] roots;
}
