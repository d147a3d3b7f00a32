/* Stand-in for Niagara's javax.baja.job.JobLogItem: one entry of a job's log. */
package javax.baja.job;

public final class JobLogItem
{
  static final int MESSAGE = 0, START = 1, SUCCESS = 2, FAILED = 3, WARNING = 4, ERROR = 5;
  private static final String[] KINDS = { "message", "start", "success", "failed", "warning", "error" };

  JobLogItem(int kind, String message, Throwable cause)
  {
    this.kind = kind;
    this.message = message;
    this.cause = cause;
  }

  public String getMessage() { return message; }

  /** "kind: message (cause)". */
  public String toString() { return KINDS[kind] + ": " + message + (cause == null ? "" : " (" + cause + ")"); }

  private final int kind;
  private final String message;
  private final Throwable cause;
}
