/* Stand-in for Niagara's javax.baja.ui.pane.BScrollPane. */
package javax.baja.ui.pane;

public class BScrollPane
{

}
