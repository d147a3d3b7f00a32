/* Stand-in for Niagara's javax.baja.workbench.mgr.MgrEditRow. */
package javax.baja.workbench.mgr;

public class MgrEditRow
{

}
