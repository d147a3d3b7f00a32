/* Stand-in for Niagara's com.tridium.nre.auth.SecurityUtil: comparisons that take the same time whatever the input. */
package com.tridium.nre.auth;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class SecurityUtil
{
  private SecurityUtil() { }

  public static boolean equals(String a, String b)
  {
    if (a == null || b == null) return a == b;
    return MessageDigest.isEqual(a.getBytes(StandardCharsets.UTF_8), b.getBytes(StandardCharsets.UTF_8));
  }
}
