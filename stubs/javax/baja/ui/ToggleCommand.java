/* Stand-in for Niagara's javax.baja.ui.ToggleCommand. */
package javax.baja.ui;

public class ToggleCommand
{

}
