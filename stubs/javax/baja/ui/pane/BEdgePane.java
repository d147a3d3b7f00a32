/* Stand-in for Niagara's javax.baja.ui.pane.BEdgePane. */
package javax.baja.ui.pane;

public class BEdgePane
{

}
