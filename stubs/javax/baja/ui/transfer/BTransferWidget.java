/* Stand-in for Niagara's javax.baja.ui.transfer.BTransferWidget. */
package javax.baja.ui.transfer;

public class BTransferWidget
{

}
