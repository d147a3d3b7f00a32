/* Stand-in for Niagara's javax.baja.workbench.mgr.MgrLearn. */
package javax.baja.workbench.mgr;

public class MgrLearn
{

}
