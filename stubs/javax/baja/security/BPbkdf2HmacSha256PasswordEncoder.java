/* Stand-in for Niagara's javax.baja.security.BPbkdf2HmacSha256PasswordEncoder: a password kept as a salted PBKDF2-HMAC-SHA256 hash. */
package javax.baja.security;

import java.security.SecureRandom;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.nre.auth.Pbkdf2HmacSha256;

public final class BPbkdf2HmacSha256PasswordEncoder extends BObject
{
  public static final String ENCODING_TYPE = "pbkdf2hmacsha256";
  public static final int DEFAULT_ITERATIONS = 10000;
  static final int KEY_LENGTH = 32;

  /** Hashes the password with a new random 16-byte salt and the default iteration count. */
  public static BPbkdf2HmacSha256PasswordEncoder make(String password)
  {
    byte[] salt = new byte[16];
    new SecureRandom().nextBytes(salt);
    try
    {
      byte[] hash = Pbkdf2HmacSha256.deriveKey(salt, DEFAULT_ITERATIONS, password, KEY_LENGTH);
      return new BPbkdf2HmacSha256PasswordEncoder(hex(salt), DEFAULT_ITERATIONS, hex(hash));
    }
    catch (Exception e) { throw new SecurityException("cannot hash password", e); }
  }

  /** From an encoded value "salt:iterations:hash" (hex salt and hash). */
  public static BPbkdf2HmacSha256PasswordEncoder decode(String encodedValue)
  {
    String[] p = encodedValue.split(":");
    if (p.length != 3) throw new IllegalArgumentException("not a PBKDF2 password: " + encodedValue);
    return new BPbkdf2HmacSha256PasswordEncoder(p[0], Integer.parseInt(p[1]), p[2]);
  }

  private BPbkdf2HmacSha256PasswordEncoder(String salt, int iterations, String hash)
  {
    this.salt = salt;
    this.iterations = iterations;
    this.hash = hash;
  }

  public String getEncodingType() { return ENCODING_TYPE; }

  /** The salt as hex. */
  public String getSalt() { return salt; }

  public int getIterationCount() { return iterations; }

  /** "salt:iterations:hash", salt and hash as hex. */
  public String getEncodedValue() { return salt + ":" + iterations + ":" + hash; }

  private static String hex(byte[] b)
  {
    StringBuilder sb = new StringBuilder();
    for (byte x : b) sb.append(Character.forDigit((x >> 4) & 0xf, 16)).append(Character.forDigit(x & 0xf, 16));
    return sb.toString();
  }

  public static final Type TYPE = Sys.loadType(BPbkdf2HmacSha256PasswordEncoder.class);
  public Type getType() { return TYPE; }

  private final String salt;
  private final int iterations;
  private final String hash;
}
