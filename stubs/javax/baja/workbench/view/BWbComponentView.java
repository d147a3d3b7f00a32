/* Stand-in for Niagara's javax.baja.workbench.view.BWbComponentView. */
package javax.baja.workbench.view;

public class BWbComponentView
{

}
