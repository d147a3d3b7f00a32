/* Stand-in for Niagara's javax.baja.bacnet.io.PrivateTransferListener. */
package javax.baja.bacnet.io;

public interface PrivateTransferListener
{

}
