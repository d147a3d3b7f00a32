/* Stand-in for Niagara's javax.baja.workbench.mgr.BMgrTable. */
package javax.baja.workbench.mgr;

public class BMgrTable
{

}
