/* Stand-in for Niagara's javax.baja.bacnet.io.EventNotificationListener. */
package javax.baja.bacnet.io;

public interface EventNotificationListener
{

}
