/* Stand-in for Niagara's javax.baja.naming.BIpHost: a host by address. */
package javax.baja.naming;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BIpHost extends BHost
{
  public BIpHost() { this("localhost"); }
  public BIpHost(String hostname) { this.hostname = hostname; }

  public String getHostname() { return hostname; }

  /** The host name: what the tunnel (BcpTransactionManager) and the wizard launcher connect to. */
  public String toString() { return hostname; }

  public static final Type TYPE = Sys.loadType(BIpHost.class);
  public Type getType() { return TYPE; }

  private final String hostname;
}
