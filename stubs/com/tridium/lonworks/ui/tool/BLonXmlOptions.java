/* Stand-in for Niagara's com.tridium.lonworks.ui.tool.BLonXmlOptions: options for reading LonWorks interface files
   (zero-based arrays); saved options are what the next make returns. */
package com.tridium.lonworks.ui.tool;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLonXmlOptions extends BStruct
{
  public static final Property useZeroBased = newProperty(0, false, null);
  public boolean getUseZeroBased() { return getBoolean(useZeroBased); }
  public void setUseZeroBased(boolean v) { setBoolean(useZeroBased, v, null); }

  public static final Type TYPE = Sys.loadType(BLonXmlOptions.class);
  public Type getType() { return TYPE; }

  /** The saved options (a copy). */
  public static BLonXmlOptions make()
  {
    BLonXmlOptions o = new BLonXmlOptions();
    o.setUseZeroBased(savedZeroBased);
    return o;
  }

  public void save() { savedZeroBased = getUseZeroBased(); }

  private static volatile boolean savedZeroBased;
}
