/* Stand-in for Niagara's javax.baja.workbench.mgr.BLearnTable. */
package javax.baja.workbench.mgr;

public class BLearnTable
{

}
