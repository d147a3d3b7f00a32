/* Stand-in for Niagara's javax.baja.bacnet.enums.BCharacterSetEncoding: the character sets of a BACnet character string. */
package javax.baja.bacnet.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BCharacterSetEncoding extends BFrozenEnum
{
  public static final BCharacterSetEncoding ansiX34 = new BCharacterSetEncoding(0); public static final BCharacterSetEncoding ibmMicrosoftDbcs = new BCharacterSetEncoding(1); public static final BCharacterSetEncoding jisX0208 = new BCharacterSetEncoding(2);
  public static final BCharacterSetEncoding iso10646Ucs4 = new BCharacterSetEncoding(3); public static final BCharacterSetEncoding iso10646Ucs2 = new BCharacterSetEncoding(4); public static final BCharacterSetEncoding iso8859_1 = new BCharacterSetEncoding(5);
  public static final BCharacterSetEncoding DEFAULT = ansiX34;

  public static BCharacterSetEncoding make(int o) { return (BCharacterSetEncoding)ansiX34.getRange().get(o, false); }

  private BCharacterSetEncoding(int o) { super(o); }

  public static final Type TYPE = Sys.loadType(BCharacterSetEncoding.class);
  public Type getType() { return TYPE; }
}
