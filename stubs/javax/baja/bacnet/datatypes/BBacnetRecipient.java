/* Stand-in for Niagara's javax.baja.bacnet.datatypes.BBacnetRecipient: the recipient of a notification or time synchronisation. */
package javax.baja.bacnet.datatypes;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetRecipient extends BStruct
{
  public static final Property address = newProperty(0, new BBacnetAddress(), null);

  public BBacnetRecipient() { }
  public BBacnetRecipient(BBacnetAddress a) { set(address, a); }

  public BBacnetAddress getAddress() { return (BBacnetAddress)get(address); }

  public static final Type TYPE = Sys.loadType(BBacnetRecipient.class);
  public Type getType() { return TYPE; }
}
