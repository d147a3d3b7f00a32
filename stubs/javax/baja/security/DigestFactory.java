/* Stand-in for Niagara's javax.baja.security.DigestFactory. */
package javax.baja.security;

public interface DigestFactory
{

}
