/* Stand-in for Niagara's javax.baja.ui.transfer.TransferFormat. */
package javax.baja.ui.transfer;

public class TransferFormat
{

}
