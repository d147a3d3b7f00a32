/* Stand-in for Niagara's javax.baja.workbench.CannotSaveException: an editor cannot save its value. */
package javax.baja.workbench;

public class CannotSaveException extends Exception
{
  public CannotSaveException(String message) { super(message); }
}
