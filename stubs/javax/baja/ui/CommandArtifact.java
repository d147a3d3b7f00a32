/* Stand-in for Niagara's javax.baja.ui.CommandArtifact: what a command did, so it can be undone and redone. */
package javax.baja.ui;

public interface CommandArtifact
{
  void undo() throws Exception;
  void redo() throws Exception;
}
