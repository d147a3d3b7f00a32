/* Stand-in for Niagara's javax.baja.ui.transfer.TransferEnvelope: the data of a transfer, by format. */
package javax.baja.ui.transfer;

import java.util.HashMap;
import java.util.Map;

public class TransferEnvelope
{
  public void put(TransferFormat format, Object data) { this.data.put(format, data); }

  /** The data in the given format, or null. */
  public Object getData(TransferFormat format) { return data.get(format); }

  private final Map<TransferFormat, Object> data = new HashMap<>();
}
