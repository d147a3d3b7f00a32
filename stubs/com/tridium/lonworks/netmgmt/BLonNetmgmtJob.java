/* Stand-in for Niagara's com.tridium.lonworks.netmgmt.BLonNetmgmtJob: base of LonWorks network management jobs: network, log helpers, cancel points. */
package com.tridium.lonworks.netmgmt;

import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.job.JobCancelException;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BLonNetmgmtJob extends BSimpleJob
{
  public BLonNetmgmtJob() { }

  public BLonNetmgmtJob(BLonNetmgmt netMgmt)
  {
    this.netMgmt = netMgmt;
    this.lon = (BLonNetwork)netMgmt.getParent();
  }

  public BLonNetmgmtJob(BLonNetwork lon)
  {
    this.lon = lon;
    this.netMgmt = lon.getLonNetmgmt();
  }

  /** The job's work; it ends by calling end() (or canceled()). */
  public abstract void run();

  public void run(Context cx) { run(); }

  /** Cancel point, then progress. */
  public void myProgress(int percent) throws JobCancelException
  {
    if (isCanceling()) throw new JobCancelException();
    progress(percent);
  }

  public void status(String msg) { log().message(msg); }
  public void pass(String msg) { log().success(msg); }
  public void warning(String msg) { log().warning(msg); }
  public void error(String msg, Throwable t) { log().error(msg, t); }

  /** Logs the failure; the job ends failed. */
  public void fatal(String msg) { fatal(msg, null); }

  public void fatal(String msg, Throwable t)
  {
    if (t != null) log().error(msg, t);
    log().failed(msg);
    failed = true;
  }

  /** Ends the job: failed after a fatal(), else success (a canceled job stays canceled). */
  public void end()
  {
    if (!getJobState().isComplete()) complete(failed ? BJobState.failed : BJobState.success);
  }

  protected BLonNetmgmt netMgmt;
  protected BLonNetwork lon;
  private volatile boolean failed;

  public static final Type TYPE = Sys.loadType(BLonNetmgmtJob.class);
  public Type getType() { return TYPE; }
}
