/* Stand-in for Niagara's javax.baja.workbench.view.BWbViewBinding. */
package javax.baja.workbench.view;

public class BWbViewBinding
{

}
