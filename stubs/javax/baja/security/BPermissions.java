/* Stand-in for Niagara's javax.baja.security.BPermissions: operator/admin read, write and invoke rights. */
package javax.baja.security;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPermissions extends BSimple
{
  public static final int OPERATOR_READ = 0x0001;
  public static final int OPERATOR_WRITE = 0x0002;
  public static final int OPERATOR_INVOKE = 0x0004;
  public static final int ADMIN_READ = 0x0010;
  public static final int ADMIN_WRITE = 0x0020;
  public static final int ADMIN_INVOKE = 0x0040;

  public static final BPermissions none = new BPermissions(0);
  public static final BPermissions all = new BPermissions(0x77);
  public static final BPermissions DEFAULT = none;

  public static BPermissions make(int mask) { return new BPermissions(mask); }

  /** "rwiRWI" letters; lower case operator, upper case admin. */
  public static BPermissions make(String s)
  {
    int m = 0;
    for (char c : s.toCharArray())
    {
      switch (c)
      {
        case 'r': m |= OPERATOR_READ; break;
        case 'w': m |= OPERATOR_WRITE; break;
        case 'i': m |= OPERATOR_INVOKE; break;
        case 'R': m |= ADMIN_READ | OPERATOR_READ; break;
        case 'W': m |= ADMIN_WRITE | OPERATOR_WRITE; break;
        case 'I': m |= ADMIN_INVOKE | OPERATOR_INVOKE; break;
        default: break;
      }
    }
    return new BPermissions(m);
  }

  private BPermissions(int mask) { this.mask = mask; }

  public int getMask() { return mask; }
  public boolean has(int bits) { return (mask & bits) == bits; }
  public boolean has(BPermissions required) { return (mask & required.mask) == required.mask; }
  public boolean hasOperatorRead() { return has(OPERATOR_READ); }
  public boolean hasOperatorWrite() { return has(OPERATOR_WRITE); }
  public boolean hasOperatorInvoke() { return has(OPERATOR_INVOKE); }
  public boolean hasAdminRead() { return has(ADMIN_READ); }
  public boolean hasAdminWrite() { return has(ADMIN_WRITE); }
  public boolean hasAdminInvoke() { return has(ADMIN_INVOKE); }
  public boolean isNull() { return mask == 0; }

  public String encodeToString()
  {
    StringBuilder sb = new StringBuilder();
    if (has(OPERATOR_READ) && !has(ADMIN_READ)) sb.append('r');
    if (has(OPERATOR_WRITE) && !has(ADMIN_WRITE)) sb.append('w');
    if (has(OPERATOR_INVOKE) && !has(ADMIN_INVOKE)) sb.append('i');
    if (has(ADMIN_READ)) sb.append('R');
    if (has(ADMIN_WRITE)) sb.append('W');
    if (has(ADMIN_INVOKE)) sb.append('I');
    return sb.toString();
  }

  public BObject decodeFromString(String s) { return make(s); }

  public static final Type TYPE = Sys.loadType(BPermissions.class);
  public Type getType() { return TYPE; }

  private final int mask;
}
