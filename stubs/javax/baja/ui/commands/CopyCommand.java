/* Stand-in for Niagara's javax.baja.ui.commands.CopyCommand. */
package javax.baja.ui.commands;

public class CopyCommand
{

}
