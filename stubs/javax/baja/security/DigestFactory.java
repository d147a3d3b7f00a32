/* Stand-in for Niagara's javax.baja.security.DigestFactory: makes the digest a client sends for a user name and password. */
package javax.baja.security;

public interface DigestFactory
{
  byte[] makeDigest(String username, String password);

  byte[] getNonce();
}
