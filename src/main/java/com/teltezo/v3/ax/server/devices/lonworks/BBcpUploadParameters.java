/*
 * Upload options for the BCP LonWorks upload job, adding to the inherited upload parameters an
 * allowNvTypeChange flag, true by default, which the job checks before syncing NV types from the
 * device.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import javax.baja.driver.loadable.BUploadParameters;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBcpUploadParameters
  extends BUploadParameters
{
  
  // allows existing NV to change lon type
  public final static Property allowNvTypeChange = newProperty( 0, true, null);
  public boolean getAllowNvTypeChange(){return getBoolean(allowNvTypeChange);}
  public void setAllowNvTypeChange(boolean v){setBoolean(allowNvTypeChange,v,null);}
  
  
  
  static Class bcpUploadParametersClass;
  static
  {
    Class c = bcpUploadParametersClass;
    if (c == null)
    {
      // The array descriptor's component type yields this class for Sys.loadType; if the class
      // cannot be found, class initialisation fails with NoClassDefFoundError.
      bcpUploadParametersClass = c = loadClass("[Lcom.teltezo.v3.ax.server.devices.lonworks.BBcpUploadParameters;", false);
    }
    TYPE = Sys.loadType(c);
  }
  
  public static final Type TYPE;

  /** Get the {@link Type}. */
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
