/* Stand-in for Niagara's com.tridium.bacnet.ui.point.BBacnetPointManager: the BACnet point manager (the module looks
   its lexicon up through this class). */
package com.tridium.bacnet.ui.point;

import javax.baja.driver.ui.point.BPointManager;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetPointManager extends BPointManager
{
  public static final Type TYPE = Sys.loadType(BBacnetPointManager.class);
  public Type getType() { return TYPE; }
}
