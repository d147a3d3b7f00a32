/* Stand-in for Niagara's com.tridium.bacnet.services.unconfirmed.IHaveRequest. */
package com.tridium.bacnet.services.unconfirmed;

public class IHaveRequest
{

}
