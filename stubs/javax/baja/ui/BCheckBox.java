/* Stand-in for Niagara's javax.baja.ui.BCheckBox. */
package javax.baja.ui;

public class BCheckBox
{

}
