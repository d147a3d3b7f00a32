/* Stand-in for Niagara's javax.baja.sys.Cursor: forward iteration with next()/get(). */
package javax.baja.sys;

public interface Cursor<T>
{
  boolean next();
  T get();
  default Context getContext() { return null; }
}
