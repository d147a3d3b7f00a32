/* Stand-in for Niagara's javax.baja.ui.ToggleCommandGroup: toggle commands of which one is selected (like radio buttons). */
package javax.baja.ui;

import java.util.ArrayList;
import java.util.List;

public class ToggleCommandGroup
{
  /** The first command added is selected if none is. */
  public void add(ToggleCommand c)
  {
    c.group = this;
    commands.add(c);
    if (getSelected() == null) c.selected = true;
    else if (c.selected) selected(c);
  }

  public ToggleCommand getSelected()
  {
    for (ToggleCommand c : commands) if (c.selected) return c;
    return null;
  }

  /** Called when c becomes selected: the others are deselected. */
  protected void selected(ToggleCommand c)
  {
    for (ToggleCommand o : commands) if (o != c) o.selected = false;
  }

  private final List<ToggleCommand> commands = new ArrayList<>();
}
