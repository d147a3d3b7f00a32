/* Stand-in for Niagara's javax.baja.bacnet.io.PropertyValue: the encoded value of a property read. */
package javax.baja.bacnet.io;

public interface PropertyValue
{
  byte[] getPropertyValue();
}
