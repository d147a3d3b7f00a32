/* Stand-in for Niagara's javax.baja.ui.BRadioButton. */
package javax.baja.ui;

public class BRadioButton
{

}
