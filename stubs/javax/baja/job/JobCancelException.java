/* Stand-in for Niagara's javax.baja.job.JobCancelException: thrown inside a job's work when the job is being canceled. */
package javax.baja.job;

public class JobCancelException extends javax.baja.sys.BajaRuntimeException
{
  public JobCancelException() { super(); }
  public JobCancelException(String msg) { super(msg); }
}
