/* Stand-in for Niagara's com.tridium.lonworks.netmessages.QueryDomainResponse: a node's answer to "query domain": id, length, subnet and node. */
package com.tridium.lonworks.netmessages;

import javax.baja.lonworks.datatypes.BDomainId;

public class QueryDomainResponse
{
  public QueryDomainResponse(BDomainId id, int subnet, int node)
  {
    this.id = id;
    this.subnet = subnet;
    this.node = node;
  }

  public byte[] getDomainId() { return id.getDomainId(); }
  public int getLen() { return id.getLength(); }
  public int getSubnet() { return subnet; }
  public int getNodeId() { return node; }

  private final BDomainId id;
  private final int subnet;
  private final int node;
}
