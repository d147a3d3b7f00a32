/* Stand-in for Niagara's javax.baja.workbench.mgr.MgrEdit. */
package javax.baja.workbench.mgr;

public class MgrEdit
{

}
