/* Stand-in for Niagara's javax.baja.collection.ColumnList: the columns of a table, in order. */
package javax.baja.collection;

public interface ColumnList
{
  int size();

  Column get(int index);
}
