/* Stand-in for Niagara's javax.baja.collection.TableCursor: a cursor over a table's rows. */
package javax.baja.collection;

import javax.baja.sys.BObject;

public interface TableCursor<T> extends javax.baja.sys.Cursor<T>
{
  /** The value of the column in the current row. */
  BObject get(Column column);
}
