/* Stand-in for Niagara's javax.baja.control.util.BOverride: the argument of an override action (a duration; 0 means until auto). */
package javax.baja.control.util;

import javax.baja.sys.BRelTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BOverride extends BStruct
{
  public static final Property duration = newProperty(0, BRelTime.DEFAULT, null);

  public BRelTime getDuration() { return (BRelTime)get(duration); }

  public static final Type TYPE = Sys.loadType(BOverride.class);
  public Type getType() { return TYPE; }
}
