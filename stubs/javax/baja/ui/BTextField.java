/* Stand-in for Niagara's javax.baja.ui.BTextField. */
package javax.baja.ui;

public class BTextField
{

}
