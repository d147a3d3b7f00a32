/* Stand-in for Niagara's javax.baja.ui.BWidget. */
package javax.baja.ui;

public class BWidget
{

}
