/* Stand-in for Niagara's com.tridium.workbench.nav.BComponentMenuAgent: builds the popup menu of a component; the
   base menu holds the copy command when the widget can transfer. */
package com.tridium.workbench.nav;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;
import javax.baja.ui.commands.CopyCommand;
import javax.baja.ui.transfer.BTransferWidget;

public class BComponentMenuAgent extends BObject
{
  public BMenu doMakeMenu(BWidget widget, BObject value, Context cx)
  {
    BMenu menu = new BMenu();
    if (widget instanceof BTransferWidget) menu.add("copy", new CopyCommand((BTransferWidget)widget));
    return menu;
  }

  public static final Type TYPE = Sys.loadType(BComponentMenuAgent.class);
  public Type getType() { return TYPE; }
}
