/* Stand-in for Niagara's com.tridium.lonworks.netmessages.QueryDomainResponse. */
package com.tridium.lonworks.netmessages;

public class QueryDomainResponse extends javax.baja.lonworks.LonMessage
{

}
