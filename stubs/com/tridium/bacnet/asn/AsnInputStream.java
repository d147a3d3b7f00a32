/* Stand-in for Niagara's com.tridium.bacnet.asn.AsnInputStream. */
package com.tridium.bacnet.asn;

public class AsnInputStream
{

}
