/* Stand-in for Niagara's javax.baja.ui.BMenuItem. */
package javax.baja.ui;

public class BMenuItem
{

}
