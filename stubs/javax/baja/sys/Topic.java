/* Stand-in for Niagara's javax.baja.sys.Topic: an event slot that links can carry. */
package javax.baja.sys;

public interface Topic extends Slot
{
  Type getEventType();
}
