/* Stand-in for Niagara's javax.baja.workbench.mgr.MgrState. */
package javax.baja.workbench.mgr;

public class MgrState
{

}
