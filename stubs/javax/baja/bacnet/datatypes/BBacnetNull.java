/* Stand-in for Niagara's javax.baja.bacnet.datatypes.BBacnetNull: the BACnet NULL value. */
package javax.baja.bacnet.datatypes;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetNull extends BSimple
{
  public static final BBacnetNull DEFAULT = new BBacnetNull();

  private BBacnetNull() { }

  public boolean isNull() { return true; }
  public String encodeToString() { return "null"; }
  public BObject decodeFromString(String s) { return DEFAULT; }

  public static final Type TYPE = Sys.loadType(BBacnetNull.class);
  public Type getType() { return TYPE; }
}
