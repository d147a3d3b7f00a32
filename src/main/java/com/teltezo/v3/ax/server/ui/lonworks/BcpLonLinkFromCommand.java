package com.teltezo.v3.ax.server.ui.lonworks;

import javax.baja.sys.BComponent;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;

/**
 * "Link From" command merges multiple link commands into a single link from multiple sources.
 */
public class BcpLonLinkFromCommand
  extends BcpLonLinkWithMarkCommand
{
  public BcpLonLinkFromCommand(BWidget owner, BComponent mark)
  {
    super(owner, "commands.linkFrom", mark);
  }

  /**
   * The merged command is built without a mark of its own and takes the marks of both this command
   * and toBeMerged.
   */
  protected Command doMerge(Command toBeMerged)
  {
    BcpLonLinkFromCommand merged = new BcpLonLinkFromCommand(getOwner(), null);
    merged.mergeCommands((BcpLonLinkWithMarkCommand)toBeMerged, this);
    return merged;
  }

  boolean isMarkToComponent() { return true; }
}
