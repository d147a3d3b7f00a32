/* Stand-in for Niagara's javax.baja.sys.SlotCursor: iterates the slots of a complex; get() is the slot's value. */
package javax.baja.sys;

public interface SlotCursor<T extends Slot> extends Cursor<BObject>
{
  BObject get();
  T slot();
  Property property();
  Action action();
  Topic topic();
  boolean next(Class<?> valueClass);
  boolean nextComponent();
  boolean nextObject();
}
