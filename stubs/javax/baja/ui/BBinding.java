/* Stand-in for Niagara's javax.baja.ui.BBinding. */
package javax.baja.ui;

public class BBinding
{

}
