/* Stand-in for Niagara's javax.baja.collection.TableCursor. */
package javax.baja.collection;

public interface TableCursor<T> extends javax.baja.sys.Cursor<T>
{

}
