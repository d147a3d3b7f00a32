/* Stand-in for Niagara's javax.baja.bacnet.io.PropertyValue. */
package javax.baja.bacnet.io;

public interface PropertyValue
{

}
