/* Stand-in for Niagara's javax.baja.bacnet.util.PollList. */
package javax.baja.bacnet.util;

public class PollList
{

}
