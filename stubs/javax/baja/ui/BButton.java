/* Stand-in for Niagara's javax.baja.ui.BButton. */
package javax.baja.ui;

public class BButton
{

}
