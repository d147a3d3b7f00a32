/* Stand-in for Niagara's javax.baja.ui.Command. */
package javax.baja.ui;

public class Command
{

}
