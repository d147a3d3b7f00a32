/* Stand-in for Niagara's javax.baja.workbench.mgr.MgrController. */
package javax.baja.workbench.mgr;

public class MgrController
{

}
