/* Stand-in for Niagara's javax.baja.ui.BActionMenuItem. */
package javax.baja.ui;

public class BActionMenuItem
{

}
