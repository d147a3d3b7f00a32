/* Stand-in for Niagara's com.tridium.bacnet.asn.NReadPropertyResult. */
package com.tridium.bacnet.asn;

public class NReadPropertyResult
{

}
