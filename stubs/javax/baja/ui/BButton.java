/* Stand-in for Niagara's javax.baja.ui.BButton: a push button for a command; invokeAction presses it. */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BButtonStyle;

public class BButton extends BWidget
{
  public static final Topic actionPerformed = newTopic(0, null);

  public BButton(Command command) { this(command, true, true); }

  public BButton(Command command, boolean showIcon, boolean showLabel)
  {
    this.command = command;
    this.text = command.getLabel();
  }

  public Command getCommand() { return command; }

  public void setText(String text) { this.text = text; }

  public void setButtonStyle(BButtonStyle style) { }

  public boolean isEnabled() { return super.isEnabled() && command.isEnabled(); }

  /** Presses the button: runs its command and fires actionPerformed. A failure is reported as an error dialog. */
  public void invokeAction()
  {
    if (!isEnabled()) return;
    try { command.invoke(); }
    catch (Exception e) { BDialog.error(this, text, e, e); }
    fire(actionPerformed, new javax.baja.ui.event.BWidgetEvent(this), null);
  }

  public static final Type TYPE = Sys.loadType(BButton.class);
  public Type getType() { return TYPE; }

  private final Command command;
  private String text;
}
