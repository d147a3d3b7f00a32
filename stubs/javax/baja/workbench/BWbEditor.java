/* Stand-in for Niagara's javax.baja.workbench.BWbEditor. */
package javax.baja.workbench;

public class BWbEditor
{

}
