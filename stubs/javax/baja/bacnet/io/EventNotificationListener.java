/* Stand-in for Niagara's javax.baja.bacnet.io.EventNotificationListener: a receiver of event notifications (the stand-in sends none). */
package javax.baja.bacnet.io;

public interface EventNotificationListener
{
}
