/* Stand-in for Niagara's javax.baja.ui.pane.BFlowPane. */
package javax.baja.ui.pane;

public class BFlowPane
{

}
