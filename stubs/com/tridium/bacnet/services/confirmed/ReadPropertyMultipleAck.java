/* Stand-in for Niagara's com.tridium.bacnet.services.confirmed.ReadPropertyMultipleAck. */
package com.tridium.bacnet.services.confirmed;

public class ReadPropertyMultipleAck
{

}
