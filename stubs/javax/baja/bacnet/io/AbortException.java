/* Stand-in for Niagara's javax.baja.bacnet.io.AbortException: a BACnet Abort PDU. */
package javax.baja.bacnet.io;

import javax.baja.bacnet.BacnetException;

public class AbortException extends BacnetException
{
  public static final int SEGMENTATION_NOT_SUPPORTED = 4;

  public AbortException(int reason) { super("BACnet abort, reason " + reason); this.reason = reason; }

  public int getAbortReason() { return reason; }

  private final int reason;
}
