/* Stand-in for Niagara's javax.baja.ui.BSubMenuItem. */
package javax.baja.ui;

public class BSubMenuItem
{

}
