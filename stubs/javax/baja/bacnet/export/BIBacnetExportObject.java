/* Stand-in for Niagara's BACnet export object: a station object the local device serves to BACnet. */
package javax.baja.bacnet.export;

import javax.baja.bacnet.datatypes.BBacnetPropertyReference;
import javax.baja.bacnet.io.PropertyValue;
import javax.baja.bacnet.io.RejectException;

public interface BIBacnetExportObject
{
  PropertyValue readProperty(BBacnetPropertyReference ref) throws RejectException;
}
