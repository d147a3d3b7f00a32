/* Stand-in for Niagara's javax.baja.driver.point.BTuningPolicy: write/stale timing rules that proxy extensions find by name. */
package javax.baja.driver.point;

import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This stub has no poll frequency, unlike Niagara's tuning policy, which carries one.
 */
public class BTuningPolicy extends BComponent
{
  public static final Property minWriteTime = newProperty(0, BRelTime.DEFAULT, null);
  public static final Property maxWriteTime = newProperty(0, BRelTime.DEFAULT, null);
  public static final Property writeOnStart = newProperty(0, true, null);
  public static final Property writeOnUp = newProperty(0, true, null);
  public static final Property writeOnEnabled = newProperty(0, true, null);
  public static final Property staleTime = newProperty(0, BRelTime.DEFAULT, null);

  public BRelTime getMinWriteTime() { return (BRelTime)get(minWriteTime); }
  public void setMinWriteTime(BRelTime v) { set(minWriteTime, v, null); }
  public BRelTime getMaxWriteTime() { return (BRelTime)get(maxWriteTime); }
  public void setMaxWriteTime(BRelTime v) { set(maxWriteTime, v, null); }
  public boolean getWriteOnStart() { return getBoolean(writeOnStart); }
  public void setWriteOnStart(boolean v) { setBoolean(writeOnStart, v, null); }
  public boolean getWriteOnUp() { return getBoolean(writeOnUp); }
  public void setWriteOnUp(boolean v) { setBoolean(writeOnUp, v, null); }
  public boolean getWriteOnEnabled() { return getBoolean(writeOnEnabled); }
  public void setWriteOnEnabled(boolean v) { setBoolean(writeOnEnabled, v, null); }
  public BRelTime getStaleTime() { return (BRelTime)get(staleTime); }
  public void setStaleTime(BRelTime v) { set(staleTime, v, null); }

  public static final Type TYPE = Sys.loadType(BTuningPolicy.class);
  public Type getType() { return TYPE; }
}
