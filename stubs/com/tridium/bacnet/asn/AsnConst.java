/* Stand-in for Niagara's com.tridium.bacnet.asn.AsnConst. */
package com.tridium.bacnet.asn;

public interface AsnConst
{

}
