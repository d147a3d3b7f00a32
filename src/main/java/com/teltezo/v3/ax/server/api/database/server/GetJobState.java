/*
 * Reports a job's state, progress, fieldbus code and log text for a job handle. A completed job is
 * disposed after its log is collected, unless a log line begins with "--->", which keeps it for
 * later queries. An unknown handle yields the state unknown.
 */
package com.teltezo.v3.ax.server.api.database.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpProtocolVersion;
import com.teltezo.v3.ax.server.util.BcpDatabaseUtil;

import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.job.JobLogItem;

public class GetJobState extends BcpTransactionServerDatabase {

  public static final BcpProtocolVersion min_jobMessage = new BcpProtocolVersion (3, 6);

  public String req_jobHandle;
  public BJobState rsp_jobState;
  // -1 : generic job, otherwise the code reported by the fieldbus job.
  public int rsp_fieldbusCode;
  public int rsp_progress;
  public String rsp_jobMessage;

  public void process() throws BcpException
  {
    rsp_jobState = getJobStateAndDispose(req_jobHandle.toLowerCase());
  }

  public BJobState getJobStateAndDispose(String req_jobHandle)
  {
    BJobState jobState = BJobState.unknown;
    rsp_jobMessage = "";
    BJob job = BcpDatabaseUtil.getJobFromHandle(req_jobHandle);
    // With no job, only rsp_jobMessage is reset; rsp_progress and rsp_fieldbusCode keep whatever
    // they held before.
    if(job==null) return(jobState);
    jobState = job.getJobState();
    // A job that exists but reports unknown is presented as running.
    if (jobState.equals(BJobState.unknown)) jobState = BJobState.running;
    rsp_progress = job.getProgress();
    rsp_fieldbusCode = -1;
    if (job instanceof IBcpJob)
      rsp_fieldbusCode = ((IBcpJob)job).getFieldbusCode();
    if (jobState.isComplete())
    {
      StringBuffer mess=new StringBuffer();
      boolean disposeJob = true;
      JobLogItem[] items = job.log().getItems();
      for (int i = 0; i < items.length; i++)
      {
        String s = items[i].getMessage();
        if (s !=null)
        {
          // Log messages are joined with no separator; null messages are skipped.
          mess.append(s);
          // One such line anywhere in the log is enough to keep the job from being disposed.
          if (items[i].getMessage().startsWith("--->")) disposeJob = false;
        }
      }
      if (mess.length()>0) rsp_jobMessage = mess.toString();
      if (disposeJob) job.dispose();
    }
    return (jobState);
  }
}
