/* Stand-in for Niagara's com.tridium.bacnet.services.unconfirmed.IAmRequest. */
package com.tridium.bacnet.services.unconfirmed;

public class IAmRequest
{

}
