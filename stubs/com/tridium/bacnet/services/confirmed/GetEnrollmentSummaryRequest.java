/* Stand-in for Niagara's com.tridium.bacnet.services.confirmed.GetEnrollmentSummaryRequest. */
package com.tridium.bacnet.services.confirmed;

public class GetEnrollmentSummaryRequest
{

}
