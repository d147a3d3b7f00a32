/* Stand-in for Niagara's com.tridium.kitLon.BLonTodEvent: a time-of-day event component of the LonWorks kit (only its type is used). */
package com.tridium.kitLon;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLonTodEvent extends BComponent
{
  public static final Type TYPE = Sys.loadType(BLonTodEvent.class);
  public Type getType() { return TYPE; }
}
