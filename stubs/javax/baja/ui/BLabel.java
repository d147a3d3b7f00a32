/* Stand-in for Niagara's javax.baja.ui.BLabel. */
package javax.baja.ui;

public class BLabel
{

}
