/* Stand-in for Niagara's javax.baja.driver.point.BTuningPolicyMap: the tuning policies of a network by name, with defaultPolicy. */
package javax.baja.driver.point;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTuningPolicyMap extends BComponent
{
  public static final Property defaultPolicy = newProperty(0, new BTuningPolicy(), null);

  public static final Type TYPE = Sys.loadType(BTuningPolicyMap.class);
  public Type getType() { return TYPE; }
}
