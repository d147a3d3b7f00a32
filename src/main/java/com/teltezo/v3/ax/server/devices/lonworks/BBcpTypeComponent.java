/*
 * Struct pairing a boolean cpNotNci flag with an integer number, with helpers that copy and
 * compare those two values.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBcpTypeComponent
  extends BStruct
{
  public final static Property cpNotNci = newProperty(1, false, null);
  public boolean getCpNotNci(){return getBoolean(cpNotNci);}
  public void setCpNotNci(boolean v){setBoolean(cpNotNci,v,null);}

  public final static Property number = newProperty(1, 0, null);
  public int getNumber(){return getInt(number);}
  public void setNumber(int v){setInt(number,v,null);}

  static Class bcpTypeComponentClass;
  static
  {
    Class c = bcpTypeComponentClass;
    if (c == null)
    {
      bcpTypeComponentClass = c = loadClass("[Lcom.teltezo.v3.ax.server.devices.lonworks.BBcpTypeComponent;", false);
    }
    TYPE = Sys.loadType(c);
  }
  public static final Type TYPE;
  public Type getType()  { return TYPE; }

  public BBcpTypeComponent(){}
  
  /**
   * Sets both properties through their setters, so the new struct holds exactly the given pair.
   */
  public BBcpTypeComponent(boolean bCp, int i)
  {
    setCpNotNci(bCp);
    setNumber(i);
  }
  
  /**
   * Returns a fresh instance built from the current cpNotNci and number.
   */
  public BBcpTypeComponent cloneSpecific()
  {
    return new BBcpTypeComponent(getCpNotNci(), getNumber());
  }
  
  /**
   * Two components match when both cpNotNci and number are equal; e.g. (false, -1) matches
   * DEFAULT.
   */
  public boolean equals(BBcpTypeComponent b)
  {
    boolean ans = ((b.getCpNotNci() == getCpNotNci()) && (b.getNumber() == getNumber()));
    return ans;
  }
  
  /**
   * One shared instance with cpNotNci false and number -1.
   */
  public static BBcpTypeComponent DEFAULT = new BBcpTypeComponent(false, -1);
  
  
  
  /**
   * The array descriptor's component type yields this class; a missing class becomes
   * NoClassDefFoundError.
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
