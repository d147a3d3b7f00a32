/* Stand-in for Niagara's com.tridium.bacnet.services.confirmed.AcknowledgeAlarmRequest. */
package com.tridium.bacnet.services.confirmed;

public class AcknowledgeAlarmRequest
{

}
