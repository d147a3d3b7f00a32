/* Stand-in for Niagara's javax.baja.collection.ColumnList. */
package javax.baja.collection;

public interface ColumnList
{

}
