/* Stand-in for Niagara's javax.baja.sys.BComponentEvent. */
package javax.baja.sys;

public class BComponentEvent
{

}
