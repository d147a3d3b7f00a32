/* Stand-in for Niagara's javax.baja.naming.BatchResolve. */
package javax.baja.naming;

public class BatchResolve
{

}
