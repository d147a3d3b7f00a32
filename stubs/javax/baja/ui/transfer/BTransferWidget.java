/* Stand-in for Niagara's javax.baja.ui.transfer.BTransferWidget: a widget whose selection can be copied. Subclasses
   supply the selection through getTransferData. */
package javax.baja.ui.transfer;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;

public class BTransferWidget extends BWidget
{
  /** The current selection; empty here. */
  public TransferEnvelope getTransferData() throws Exception { return new TransferEnvelope(); }

  public boolean isCopyEnabled()
  {
    try { return getTransferData().getData(TransferFormat.mark) != null; }
    catch (Exception e) { return false; }
  }

  /** Copies the selection; there is no clipboard outside a desktop, so nothing is kept. */
  public CommandArtifact doCopy() throws Exception { return null; }

  public static final Type TYPE = Sys.loadType(BTransferWidget.class);
  public Type getType() { return TYPE; }
}
