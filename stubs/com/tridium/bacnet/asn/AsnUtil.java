/* Stand-in for Niagara's com.tridium.bacnet.asn.AsnUtil. */
package com.tridium.bacnet.asn;

public class AsnUtil
{

}
