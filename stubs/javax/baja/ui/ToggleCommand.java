/* Stand-in for Niagara's javax.baja.ui.ToggleCommand: a command with a selected state; invoking it toggles the state. */
package javax.baja.ui;

import javax.baja.util.Lexicon;

public class ToggleCommand extends Command
{
  public ToggleCommand(BWidget owner, String label) { super(owner, label); }

  public ToggleCommand(BWidget owner, Lexicon lex, String key) { super(owner, lex, key); }

  public boolean isSelected() { return selected; }

  /** Selecting a command of a group deselects the others. */
  public void setSelected(boolean b)
  {
    selected = b;
    if (b && group != null) group.selected(this);
  }

  public CommandArtifact doInvoke() throws Exception
  {
    setSelected(!isSelected());
    return null;
  }

  boolean selected;
  ToggleCommandGroup group;
}
