/* Stand-in for Niagara's javax.baja.bacnet.util.PollListEntry. */
package javax.baja.bacnet.util;

public class PollListEntry implements javax.baja.sys.Context
{

}
