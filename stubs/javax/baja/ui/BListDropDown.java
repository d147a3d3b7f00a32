/* Stand-in for Niagara's javax.baja.ui.BListDropDown. */
package javax.baja.ui;

public class BListDropDown
{

}
