/* Stand-in for Niagara's javax.baja.ui.Command: a labelled user command owned by a widget; invoke runs doInvoke when enabled. */
package javax.baja.ui;

import javax.baja.util.Lexicon;

public class Command
{
  public Command(BWidget owner, String label)
  {
    this.owner = owner;
    this.label = label;
  }

  /** The label is the lexicon's text for key. */
  public Command(BWidget owner, Lexicon lex, String key) { this(owner, lex.getText(key)); }

  public Command(BWidget owner, String module, String key) { this(owner, Lexicon.make(module), key); }

  public BWidget getOwner() { return owner; }

  public BWidgetShell getShell() { return owner == null ? null : owner.getShell(); }

  public String getLabel() { return label; }

  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean b) { enabled = b; }

  /** Runs the command as the user would; a disabled command does nothing. */
  public CommandArtifact invoke() throws Exception { return enabled ? doInvoke() : null; }

  public CommandArtifact doInvoke() throws Exception { return null; }

  /** Merges this command with the same command on another selected object; null if it cannot merge. */
  public Command merge(Command other) { return doMerge(other); }

  protected Command doMerge(Command other) { return null; }

  private final BWidget owner;
  private final String label;
  private boolean enabled = true;
}
