/* Stand-in for Niagara's com.tridium.bacnet.services.confirmed.WritePropertyMultipleRequest. */
package com.tridium.bacnet.services.confirmed;

public class WritePropertyMultipleRequest
{

}
