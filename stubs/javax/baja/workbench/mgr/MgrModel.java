/* Stand-in for Niagara's javax.baja.workbench.mgr.MgrModel. */
package javax.baja.workbench.mgr;

public class MgrModel
{

}
