/* Stand-in for Niagara's javax.baja.workbench.mgr.MgrTypeInfo. */
package javax.baja.workbench.mgr;

public class MgrTypeInfo
{

}
