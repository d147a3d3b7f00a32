/* Stand-in for Niagara's javax.baja.security.BPassword: a user's password, stored only as its PBKDF2 hash (the clear text it was made from stays in memory, for digest logins). */
package javax.baja.security;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPassword extends BSimple
{
  /** No password: nothing can match it. */
  public static final BPassword DEFAULT = new BPassword(null);

  /** Hashes the clear text; the clear text is kept in memory only, never encoded. */
  public static BPassword make(String clearText)
  {
    BPassword p = new BPassword(BPbkdf2HmacSha256PasswordEncoder.make(clearText));
    p.clearText = clearText;
    return p;
  }

  private BPassword(BPbkdf2HmacSha256PasswordEncoder encoder) { this.encoder = encoder; }

  /** The hash; null for no password. */
  public BPbkdf2HmacSha256PasswordEncoder getPasswordEncoder() { return encoder; }

  /** The clear text it was made from in this run (what an MD5 digest check needs), else the encoded hash. */
  public String getString() { return clearText != null ? clearText : encodeToString(); }

  public boolean isNull() { return encoder == null; }

  public String encodeToString() { return encoder == null ? "" : encoder.getEncodingType() + ":" + encoder.getEncodedValue(); }

  public BObject decodeFromString(String s)
  {
    if (s.isEmpty()) return DEFAULT;
    String prefix = BPbkdf2HmacSha256PasswordEncoder.ENCODING_TYPE + ":";
    if (!s.startsWith(prefix)) throw new IllegalArgumentException("unknown password encoding: " + s);
    return new BPassword(BPbkdf2HmacSha256PasswordEncoder.decode(s.substring(prefix.length())));
  }

  public static final Type TYPE = Sys.loadType(BPassword.class);
  public Type getType() { return TYPE; }

  private final BPbkdf2HmacSha256PasswordEncoder encoder;
  private String clearText;
}
