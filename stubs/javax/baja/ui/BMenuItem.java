/* Stand-in for Niagara's javax.baja.ui.BMenuItem: an item of a menu, usually for a command. */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMenuItem extends BWidget
{
  public BMenuItem() { }

  public BMenuItem(Command command) { this.command = command; }

  public Command getCommand() { return command; }

  public static final Type TYPE = Sys.loadType(BMenuItem.class);
  public Type getType() { return TYPE; }

  private Command command;
}
