/* Stand-in for Niagara's javax.baja.collection.BITable: rows of objects with named columns. */
package javax.baja.collection;

import javax.baja.sys.BObject;

public interface BITable extends BICollection
{
  ColumnList getColumns();

  int size();

  /** The value of the column in the row. */
  BObject get(int row, Column column);

  /** A cursor over the rows; get() is the row's object, get(column) a value of it. */
  TableCursor<BObject> cursor();
}
