/* Stand-in for Niagara's javax.baja.lonworks.londata.BLonSimple: base of the non-numeric elements (text and bytes). */
package javax.baja.lonworks.londata;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BLonSimple extends BLonPrimitive
{
  public double getDataAsDouble() { return Double.NaN; }
  public BLonPrimitive makeFromDouble(double v) { return this; }

  public static final Type TYPE = Sys.loadType(BLonSimple.class);
  public Type getType() { return TYPE; }
}
