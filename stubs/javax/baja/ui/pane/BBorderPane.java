/* Stand-in for Niagara's javax.baja.ui.pane.BBorderPane. */
package javax.baja.ui.pane;

public class BBorderPane
{

}
