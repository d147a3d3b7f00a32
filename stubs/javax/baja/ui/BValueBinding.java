/* Stand-in for Niagara's javax.baja.ui.BValueBinding. */
package javax.baja.ui;

public class BValueBinding
{

}
