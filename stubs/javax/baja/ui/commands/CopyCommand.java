/* Stand-in for Niagara's javax.baja.ui.commands.CopyCommand: copies the selection of a transfer widget. */
package javax.baja.ui.commands;

import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.util.UiLexicon;

public class CopyCommand extends Command
{
  public CopyCommand(BTransferWidget owner)
  {
    super(owner, UiLexicon.bajaui().getModuleName(), "commands.copy");
    setEnabled(owner.isCopyEnabled());
  }

  public CommandArtifact doInvoke() throws Exception { return ((BTransferWidget)getOwner()).doCopy(); }
}
