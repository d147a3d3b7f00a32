/* Stand-in for Niagara's com.tridium.nre.auth.Pbkdf2HmacSha256: PBKDF2 key derivation with HMAC-SHA256. */
package com.tridium.nre.auth;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public final class Pbkdf2HmacSha256
{
  private Pbkdf2HmacSha256() { }

  /** The key of keyLength bytes derived from the password (as UTF-8) with the salt and iteration count. */
  public static byte[] deriveKey(byte[] salt, long iterations, String password, int keyLength) throws Exception
  {
    PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, (int)iterations, keyLength * 8);
    try { return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded(); }
    finally { spec.clearPassword(); }
  }
}
