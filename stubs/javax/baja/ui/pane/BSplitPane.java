/* Stand-in for Niagara's javax.baja.ui.pane.BSplitPane. */
package javax.baja.ui.pane;

public class BSplitPane
{

}
