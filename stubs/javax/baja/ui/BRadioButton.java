/* Stand-in for Niagara's javax.baja.ui.BRadioButton: a radio button for a toggle command; its selection is the command's. */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BRadioButton extends BWidget
{
  public BRadioButton(ToggleCommand command) { this.command = command; }

  public boolean isSelected() { return command.isSelected(); }

  public static final Type TYPE = Sys.loadType(BRadioButton.class);
  public Type getType() { return TYPE; }

  private final ToggleCommand command;
}
