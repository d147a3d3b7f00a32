/* Stand-in for Niagara's javax.baja.bacnet.io.PrivateTransferListener: a receiver of private transfers sent by devices. */
package javax.baja.bacnet.io;

import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetAddress;

public interface PrivateTransferListener
{
  byte[] receiveConfirmedPrivateTransfer(long vendorId, long serviceNumber, byte[] parameters, BBacnetAddress from) throws BacnetException;

  void receiveUnconfirmedPrivateTransfer(long vendorId, long serviceNumber, byte[] parameters, BBacnetAddress from) throws BacnetException;
}
