/* Stand-in for Niagara's javax.baja.ui.pane.BGridPane. */
package javax.baja.ui.pane;

public class BGridPane
{

}
