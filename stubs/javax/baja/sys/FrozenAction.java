/* Part of the javax.baja.sys stand-in: an action declared by a static field; invoke calls doXxx on the target by reflection. */
package javax.baja.sys;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class FrozenAction extends BAction
{
  FrozenAction(SlotData data, BValue param) { super(data); this.param = param; }

  public BValue getParameterDefault() { return param; }

  /**
   * The return type is always null in this stub, even when the doXxx method returns a value;
   * Niagara gives the action's declared return type there and null only for an action that returns
   * nothing.
   */
  public Type getReturnType()
  {
    return null;
  }

  public BValue invoke(BComponent target, BValue arg) throws Exception
  {
    return invoke(target, arg, null);
  }

  BValue invoke(BComponent target, BValue arg, Context cx) throws Exception
  {
    String n = getName();
    String m = "do" + Character.toUpperCase(n.charAt(0)) + n.substring(1);
    for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass())
    {
      for (Method method : c.getDeclaredMethods())
      {
        if (!method.getName().equals(m)) continue;
        Class<?>[] p = method.getParameterTypes();
        Object[] args;
        if (p.length == 0) args = new Object[0];
        else if (p.length == 1 && p[0] == Context.class) args = new Object[] { cx };
        else if (p.length == 1 && (arg == null || p[0].isInstance(arg))) args = new Object[] { arg };
        else if (p.length == 2 && p[1] == Context.class && (arg == null || p[0].isInstance(arg))) args = new Object[] { arg, cx };
        else continue;
        method.setAccessible(true);
        try
        {
          Object r = method.invoke(target, args);
          return r instanceof BValue ? (BValue)r : null;
        }
        catch (InvocationTargetException e)
        {
          Throwable t = e.getTargetException();
          if (t instanceof Exception) throw (Exception)t;
          throw (Error)t;
        }
      }
    }
    throw new BajaRuntimeException("No " + m + " on " + target.getType());
  }

  private final BValue param;
}
