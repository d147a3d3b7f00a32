/* Stand-in for Niagara's javax.baja.ui.BDialog. */
package javax.baja.ui;

public class BDialog
{

}
