/* Stand-in for Niagara's com.tridium.bacnet.asn.NBacnetPropertyReference. */
package com.tridium.bacnet.asn;

public class NBacnetPropertyReference
{

}
