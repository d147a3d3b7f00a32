/* Stand-in for Niagara's javax.baja.collection.BITable. */
package javax.baja.collection;

public interface BITable extends BICollection
{

}
