/* Stand-in for Niagara's javax.baja.collection.BICollection. */
package javax.baja.collection;

public interface BICollection
{

}
