/* Stand-in for Niagara's javax.baja.bacnet.io.RejectException: a BACnet Reject PDU. */
package javax.baja.bacnet.io;

import javax.baja.bacnet.BacnetException;

public class RejectException extends BacnetException
{
  public static final int INVALID_TAG = 4, MISSING_REQUIRED_PARAMETER = 5, UNRECOGNIZED_SERVICE = 9;

  public RejectException(int reason) { super("BACnet reject, reason " + reason); this.reason = reason; }

  public int getRejectReason() { return reason; }

  private final int reason;
}
