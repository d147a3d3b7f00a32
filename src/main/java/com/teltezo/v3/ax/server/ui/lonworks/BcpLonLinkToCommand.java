/*
 * This is the "Link To" form of the mark-based link command, with isMarkToComponent returning
 * false.
 */
package com.teltezo.v3.ax.server.ui.lonworks;

import javax.baja.sys.BComponent;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;

/**
 * "Link To" Command, links the component specified in ctor with the mark(s).
 */
public class BcpLonLinkToCommand
  extends BcpLonLinkWithMarkCommand
{
  public BcpLonLinkToCommand(BWidget owner, BComponent mark)
  {
    super(owner, "commands.linkTo", mark);
  }

  protected Command doMerge(Command toBeMerged)
  {
    // The merged command has no mark and combines the other command's entries before this one's
    // through mergeCommands.
    BcpLonLinkToCommand merged = new BcpLonLinkToCommand(getOwner(), null);
    merged.mergeCommands((BcpLonLinkWithMarkCommand)toBeMerged, this);
    return merged;
  }

  boolean isMarkToComponent() { return false; }
}
