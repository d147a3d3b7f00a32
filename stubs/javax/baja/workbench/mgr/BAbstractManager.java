/* Stand-in for Niagara's javax.baja.workbench.mgr.BAbstractManager. */
package javax.baja.workbench.mgr;

public class BAbstractManager
{

}
