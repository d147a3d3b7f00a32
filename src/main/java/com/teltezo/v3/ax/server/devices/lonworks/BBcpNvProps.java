/*
 * Struct for a network variable holding one string property, nvType, which defaults to empty; its
 * TYPE is registered through the same array-descriptor class lookup used by the other types here.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * property of network variable
 */
public class BBcpNvProps
  extends BStruct
{
  public final static Property nvType = newProperty(1, "", null);
  public String getNvType(){return getString(nvType);}
  public void setNvType(String v){setString(nvType,v,null);}

  static Class bcpNvPropsClass;
  static
  {
    Class c = bcpNvPropsClass;
    if (c == null)
    {
      // The component type of the array class is BBcpNvProps; if the class cannot be found, this
      // surfaces as NoClassDefFoundError.
      bcpNvPropsClass = c = loadClass("[Lcom.teltezo.v3.ax.server.devices.lonworks.BBcpNvProps;", false);
    }
    TYPE = Sys.loadType(c);
  }
  public static final Type TYPE;
  public Type getType()
  {
    return TYPE;
  }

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
