/* Stand-in for Niagara's javax.baja.collection.Column: a column of a table. */
package javax.baja.collection;

public interface Column
{
  String getName();
}
