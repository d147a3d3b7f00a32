/* Stand-in for Niagara's javax.baja.naming.BHost: the machine a station runs on; here always this one. */
package javax.baja.naming;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BHost extends BComponent
{
  public static final BHost LOCAL = new BIpHost("localhost");

  public BOrd getAbsoluteOrd() { return BOrd.make("local:"); }
  public BOrd getOrdInHost() { return BOrd.make("local:"); }

  public static final Type TYPE = Sys.loadType(BHost.class);
  public Type getType() { return TYPE; }
}
