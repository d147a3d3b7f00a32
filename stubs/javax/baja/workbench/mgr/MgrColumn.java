/* Stand-in for Niagara's javax.baja.workbench.mgr.MgrColumn. */
package javax.baja.workbench.mgr;

public class MgrColumn
{

}
