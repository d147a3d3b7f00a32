/* Stand-in for Niagara's com.tridium.bacnet.services.confirmed.ReadPropertyMultipleRequest. */
package com.tridium.bacnet.services.confirmed;

public class ReadPropertyMultipleRequest
{

}
