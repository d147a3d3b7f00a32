/* Stand-in for Niagara's javax.baja.util.Invocation: an action call queued to run later. */
package javax.baja.util;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;

/**
 * Invokes the action on its target when run, then records the result and marks completion.
 */
public class Invocation implements Runnable, IFuture
{
  public Invocation(BComponent target, Action action, BValue arg, Context cx)
  {
    this.target = target;
    this.action = action;
    this.arg = arg;
    this.cx = cx;
  }

  public void run() { result = target.doInvoke(action, arg, cx); done = true; }

  public boolean isComplete() { return done; }
  public BValue getResult() { return result; }
  public BComponent getTarget() { return target; }
  public Action getAction() { return action; }

  private final BComponent target;
  private final Action action;
  private final BValue arg;
  private final Context cx;
  private volatile BValue result;
  private volatile boolean done;
}
