/* Stand-in for Niagara's javax.baja.ui.ToggleCommandGroup. */
package javax.baja.ui;

public class ToggleCommandGroup
{

}
