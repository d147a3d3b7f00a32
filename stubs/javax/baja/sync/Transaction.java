/* Stand-in for Niagara's javax.baja.sync.Transaction. */
package javax.baja.sync;

public class Transaction
{

}
