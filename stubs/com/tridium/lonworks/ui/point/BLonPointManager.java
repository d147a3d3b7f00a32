/* Stand-in for Niagara's com.tridium.lonworks.ui.point.BLonPointManager: the manager of a LonWorks device's proxy points. */
package com.tridium.lonworks.ui.point;

import javax.baja.driver.ui.point.BPointManager;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLonPointManager extends BPointManager
{
  public static final Type TYPE = Sys.loadType(BLonPointManager.class);
  public Type getType() { return TYPE; }
}
