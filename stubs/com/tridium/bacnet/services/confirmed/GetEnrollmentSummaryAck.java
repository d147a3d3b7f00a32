/* Stand-in for Niagara's com.tridium.bacnet.services.confirmed.GetEnrollmentSummaryAck. */
package com.tridium.bacnet.services.confirmed;

public class GetEnrollmentSummaryAck
{

}
