/* Stand-in for Niagara's javax.baja.ui.BWidgetShell. */
package javax.baja.ui;

public class BWidgetShell
{

}
