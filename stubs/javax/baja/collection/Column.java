/* Stand-in for Niagara's javax.baja.collection.Column. */
package javax.baja.collection;

public interface Column
{

}
