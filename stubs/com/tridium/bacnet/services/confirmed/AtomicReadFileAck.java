/* Stand-in for Niagara's com.tridium.bacnet.services.confirmed.AtomicReadFileAck. */
package com.tridium.bacnet.services.confirmed;

public class AtomicReadFileAck
{

}
