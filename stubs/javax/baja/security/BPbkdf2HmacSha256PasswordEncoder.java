/* Stand-in for Niagara's javax.baja.security.BPbkdf2HmacSha256PasswordEncoder. */
package javax.baja.security;

public class BPbkdf2HmacSha256PasswordEncoder
{

}
