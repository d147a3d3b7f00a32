/*
 * Action with no parameter and no return value that runs BcpNetworkVariable.executeBuild on the
 * component it is invoked on.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import javax.baja.lonworks.BNetworkVariable;
import javax.baja.sys.BAction;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBuildAction
   extends BAction
{
  static Class bcpBuildActionClass;
  static
  {
    Class c = bcpBuildActionClass;
    if (c == null)
    {
      bcpBuildActionClass = c = loadClass("[Lcom.teltezo.v3.ax.server.devices.lonworks.BBuildAction;", false);
    }
    TYPE = Sys.loadType(c);
  }
  public static final Type TYPE;

  /** Get the {@link Type}. */
  public Type getType()  { return TYPE; }

  /**
   * A null parameter type and default mean the action takes no argument; invoke ignores value.
   */
  public Type getParameterType()
  {
    return null;
  }

  public BValue getParameterDefault()
  {
    return null;
  }

  /**
   * The component must be a BNetworkVariable, or the cast throws ClassCastException; exceptions
   * from executeBuild reach the caller.
   */
  public BValue invoke(BComponent component, BValue value) throws Exception
  {
    BcpNetworkVariable.executeBuild((BNetworkVariable)component);
    return null;
  }

  public Type getReturnType()
  {
    return null;
  }

  /**
   * With isArray false, returns the component type of the named array class; a missing class
   * becomes NoClassDefFoundError.
   */
  static Class loadClass(String className, boolean isArray)
  {
    try
    {
      Class ans = Class.forName(className);
      if (isArray) return ans;
      else return ans.getComponentType();
    }
    catch (ClassNotFoundException err)
    {
      String errText = err.getMessage();
      NoClassDefFoundError ndcdfe = new NoClassDefFoundError(errText);
      throw ndcdfe;
    }
  }
}
