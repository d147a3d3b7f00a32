/* Stand-in for Niagara's com.tridium.bacnet.asn.AsnOutputStream. */
package com.tridium.bacnet.asn;

public class AsnOutputStream
{

}
