/* Stand-in for Niagara's javax.baja.ui.BBorder: a border style. */
package javax.baja.ui;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBorder extends BSimple
{
  public static final BBorder solid = new BBorder("solid");
  public static final BBorder inset = new BBorder("inset");
  public static final BBorder DEFAULT = solid;

  private BBorder(String s) { this.s = s; }

  public String encodeToString() { return s; }
  /**
   * Anything but "inset" decodes to solid; Niagara parses width, style and colour.
   */
  public BObject decodeFromString(String s) { return s.equals("inset") ? inset : solid; }

  public static final Type TYPE = Sys.loadType(BBorder.class);
  public Type getType() { return TYPE; }

  private final String s;
}
