/* Stand-in for Niagara's javax.baja.ui.pane.BConstrainedPane. */
package javax.baja.ui.pane;

public class BConstrainedPane
{

}
