/* Stand-in for Niagara's javax.baja.job.JobLogItem. */
package javax.baja.job;

public class JobLogItem
{

}
