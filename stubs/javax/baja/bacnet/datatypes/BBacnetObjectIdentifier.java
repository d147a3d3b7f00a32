/* Stand-in for Niagara's javax.baja.bacnet.datatypes.BBacnetObjectIdentifier: object type and instance, text "type:instance". */
package javax.baja.bacnet.datatypes;

import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetObjectIdentifier extends BSimple
{
  /** Instance number meaning "not assigned" / "any". */
  public static final int UNCONFIGURED_INSTANCE = 4194303;

  public static final BBacnetObjectIdentifier DEFAULT = new BBacnetObjectIdentifier(0, 0);
  public static final BBacnetObjectIdentifier DEFAULT_DEVICE = new BBacnetObjectIdentifier(8, UNCONFIGURED_INSTANCE);

  public static BBacnetObjectIdentifier make(int objectType, int instance) { return new BBacnetObjectIdentifier(objectType, instance); }

  /** An identifier of an object type only (unconfigured instance). */
  public static BBacnetObjectIdentifier make(int objectType) { return new BBacnetObjectIdentifier(objectType, UNCONFIGURED_INSTANCE); }

  /** From the 32-bit encoded form: type in the upper 10 bits, instance in the lower 22. */
  public static BBacnetObjectIdentifier fromId(int id) { return new BBacnetObjectIdentifier(id >>> 22, id & 0x3FFFFF); }

  private BBacnetObjectIdentifier(int objectType, int instance) { this.objectType = objectType; this.instance = instance; }

  public int getObjectType() { return objectType; }
  public int getInstanceNumber() { return instance; }
  public int getId() { return (objectType << 22) | (instance & 0x3FFFFF); }

  public boolean equals(Object o) { return o instanceof BBacnetObjectIdentifier && ((BBacnetObjectIdentifier)o).getId() == getId(); }
  public int hashCode() { return getId(); }

  public String encodeToString() { return BBacnetObjectType.tag(objectType) + ":" + instance; }

  public BObject decodeFromString(String s)
  {
    int c = s.indexOf(':');
    String t = s.substring(0, c).trim();
    int type = Character.isDigit(t.charAt(0)) ? Integer.parseInt(t) : BBacnetObjectType.analogInput.getRange().tagToOrdinal(t);
    return make(type, Integer.parseInt(s.substring(c + 1).trim()));
  }

  public String toString(Context cx) { return encodeToString(); }

  public static final Type TYPE = Sys.loadType(BBacnetObjectIdentifier.class);
  public Type getType() { return TYPE; }

  private final int objectType;
  private final int instance;
}
