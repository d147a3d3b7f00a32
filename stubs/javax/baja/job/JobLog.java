/* Stand-in for Niagara's javax.baja.job.JobLog: the log of a job, kept in memory, readable as text. */
package javax.baja.job;

import java.util.ArrayList;
import java.util.List;

public final class JobLog
{
  public void start(String msg) { add(JobLogItem.START, msg, null); }
  public void message(String msg) { add(JobLogItem.MESSAGE, msg, null); }
  public void success(String msg) { add(JobLogItem.SUCCESS, msg, null); }
  public void failed(String msg) { add(JobLogItem.FAILED, msg, null); }
  public void warning(String msg) { add(JobLogItem.WARNING, msg, null); }
  public void error(String msg, Throwable cause) { add(JobLogItem.ERROR, msg, cause); }

  public synchronized JobLogItem[] getItems() { return items.toArray(new JobLogItem[0]); }

  /** Every item on its own line. */
  public synchronized String toString()
  {
    StringBuilder sb = new StringBuilder();
    for (JobLogItem i : items) sb.append(i).append('\n');
    return sb.toString();
  }

  private synchronized void add(int id, String msg, Throwable cause) { items.add(new JobLogItem(id, msg, cause)); }

  private final List<JobLogItem> items = new ArrayList<>();
}
