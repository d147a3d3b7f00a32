/* Stand-in for Niagara's com.tridium.fox.sys.BFoxScheme: the "fox:" ord scheme; its query holds the port and the tunnel authorities. */
package com.tridium.fox.sys;

import javax.baja.naming.OrdQuery;

public class BFoxScheme
{
  /** Body "[port][/authority/authority...]" where each tunnel authority is "host[:port]"; default port 1911. */
  public static class FoxQuery implements OrdQuery
  {
    public FoxQuery(String body)
    {
      this.body = body;
      String[] parts = body.split("/", -1);
      this.port = parts[0].trim().isEmpty() ? 1911 : Integer.parseInt(parts[0].trim());
      this.tunnels = new String[parts.length - 1];
      System.arraycopy(parts, 1, tunnels, 0, tunnels.length);
    }

    public int getPort() { return port; }
    public String[] getTunnelAuthorities() { return tunnels.clone(); }

    public String getScheme() { return "fox"; }
    public String getBody() { return body; }
    public boolean isHost() { return false; }
    public boolean isSession() { return true; }
    public String toString() { return "fox:" + body; }

    private final String body;
    private final int port;
    private final String[] tunnels;
  }
}
