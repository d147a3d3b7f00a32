/* Stand-in for Niagara's javax.baja.workbench.BWbShell. */
package javax.baja.workbench;

public class BWbShell
{

}
