/* Stand-in for Niagara's javax.baja.util.Queue. */
package javax.baja.util;

public class Queue
{

}
